package me.nortavel.ormprovider.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the fields that carry an annotation, in a class and its superclasses.
 */
public class AnnotatedFields {

    /**
     * Walks type and its superclasses up to, not including, stopAt.
     */
    public static <A extends Annotation> Map<Field, A> getAnnotatedFields(Class<?> type, Class<?> stopAt, Class<A> annotation) {
        Map<Field, A> result = new LinkedHashMap<Field, A>();
        for (Class<?> c = type; c != null && c != stopAt; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                A found = field.getAnnotation(annotation);
                if (found != null) {
                    result.put(field, found);
                }
            }
        }
        return result;
    }
}
