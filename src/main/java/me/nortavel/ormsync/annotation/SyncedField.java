package me.nortavel.ormsync.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a column field as synced; SyncField reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SyncedField {

    /**
     * The JSON key; empty derives it from the field name, "id" is the model's id key and "key,idKey"
     * names both keys.
     */
    String name() default "";

    /**
     * A "/"-separated JSON path such as "point/lat".
     */
    String path() default "";

    /**
     * The date pattern of a Calendar field.
     */
    String dateFormat() default "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Bit 8 = read from responses, bit 2 = sent on create, bit 4 = sent on update.
     */
    int flags() default 14;

    int type() default 14;

    /**
     * Class name of the RowParser2 that converts this field.
     */
    String converter() default "";

    /**
     * The field on the related table that array elements are parsed through.
     */
    String key() default "";

    /**
     * isUrl with cacheContent: the value is a URL whose file is downloaded.
     */
    boolean isUrl() default false;

    boolean cacheContent() default false;

    boolean indexed() default false;

    boolean syncable() default true;

    /**
     * The multipart part name of an uploaded file.
     */
    String remoteName() default "";

    String mappedField() default "";

    /**
     * The boolean column set once the file is downloaded.
     */
    String referencedColumn() default "";

    /**
     * The field holding the file name and the one holding its MIME type.
     */
    String sourceField() default "";

    String targetField() default "";

    /**
     * A polymorphic reference: the id field, and "key:field,..." naming a field per type key.
     */
    String childField() default "";

    String mappedFields() default "";
}
