package me.nortavel.ormprovider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a table; MetaTable reads it when the class is registered.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * The SQL table name. The default is the sentinel MetaTable compares with.
     */
    String name() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";

    /**
     * A table SQLite itself keeps (or one that may already exist): it is never created.
     */
    boolean system() default false;

    /**
     * A subclass that shares the table of its superclass.
     */
    boolean inheritsTable() default false;

    /**
     * Non-empty for a table served by another provider; "@pkg.Class#FIELD" reads a static field.
     */
    String fullUri() default "";

    boolean ftsEnabled() default false;
}
