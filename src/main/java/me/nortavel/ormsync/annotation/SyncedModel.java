package me.nortavel.ormsync.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a table class as synced with a REST server; MetaEntity reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SyncedModel {

    /**
     * The URL path of the resource; endpoint and url name the same path.
     */
    String path() default "";

    String endpoint() default "";

    String url() default "";

    /**
     * Text appended to the URL after the object id.
     */
    String schemaPrefix() default "";

    /**
     * The JSON key of the server id.
     */
    String idField() default "id";

    /**
     * Class name of the RowParser2 that converts the server id.
     */
    String idConverter() default "";

    /**
     * Class name of a RowHandler run on every stored object.
     */
    String syncHandler() default "";

    /**
     * Above 0, the HTTP verb for creates and updates: 2 POST, 3 PUT.
     */
    int syncMode() default 0;

    /**
     * Non-empty: the request body is wrapped as {rootElement: {...}}.
     */
    String rootElement() default "";

    /**
     * "naming_style_lower_underscores" or "naming_style_lower_camel_case" for the JSON keys.
     */
    String namingStyle() default "naming_style_lower_underscores";

    /**
     * The request Content-Type.
     */
    String contentType() default "application/x-www-form-urlencoded";

    /**
     * Name of the parent field whose object the URL is nested under.
     */
    String primaryKeyField() default "";

    /**
     * Relations parsed from the response, as "a,b(c)"; includes, relations and relationField name
     * the same.
     */
    String fields() default "";

    String includes() default "";

    String relations() default "";

    String relationField() default "";

    /**
     * The "/"-separated JSON path to the objects in the response; responseKey names the same.
     */
    String rootKey() default "";

    String responseKey() default "";

    /**
     * Relations that get a follow-up GET after a cascading load; empty refreshes each object.
     */
    String cascadeRelations() default "";

    boolean refreshOnCreate() default false;

    /**
     * An unfiltered list GET deletes the synchronized rows the response no longer holds.
     */
    boolean replaceWithNewest() default false;

    /**
     * Without it, nested request values are flattened into key[inner] form fields.
     */
    boolean softDelete() default false;

    String sequenceName() default "";

    String rowSource() default "";

    String groupName() default "";

    String scope() default "";

    boolean locked() default false;

    boolean readOnly() default false;
}
