/*
 * Checked exception that wraps a failure while parsing model data; the longer constructors prefix
 * the cause's message with the model class's simple name and, optionally, the key.
 */
package me.nortavel.ormsync.json;

public class ModelParseException extends Exception {

    public ModelParseException(Exception e) {
        super(e);
    }

    public ModelParseException(Exception e, Class modelClass) {
        super(String.format("while trying to parse class %s: %s",
                modelClass.getSimpleName(), e.getMessage()), e);
    }

    public ModelParseException(Exception e, Class modelClass, String key) {
        super(String.format("while trying to parse class %s and key %s: %s",
                modelClass.getSimpleName(), key, e.getMessage()), e);
    }
}
