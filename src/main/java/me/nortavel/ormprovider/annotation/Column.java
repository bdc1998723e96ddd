package me.nortavel.ormprovider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a column; MetaColumn reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * The column name. The default sentinel means the Java field name.
     */
    String name() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";

    boolean primaryKey() default false;

    /**
     * PRIMARY KEY AUTOINCREMENT; the field must be a long.
     */
    boolean primaryKeyAutoIncrement() default false;

    /**
     * SQLite's own rowid: the key column, never inserted.
     */
    boolean implicit() default false;

    boolean notNull() default false;

    /**
     * Pairs a List column with the one parent column in the child class that has the same name.
     */
    String relationName() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";

    /**
     * Same as relationName.
     */
    String relation() default "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";

    /**
     * A parent column that must have a List counterpart; it gets an index.
     */
    boolean indexed() default false;

    /**
     * The flag column that is 1 for rows that came from the server.
     */
    boolean unique() default false;

    /**
     * 1 = COLLATE NOCASE, 2 = COLLATE RTRIM.
     */
    int collatingSequence() default 0;

    int minSdkVersion() default 0;

    /**
     * Bit 1 = in UPDATE, bit 2 = in SELECT, bit 4 = in INSERT.
     */
    int flags() default 7;
}
