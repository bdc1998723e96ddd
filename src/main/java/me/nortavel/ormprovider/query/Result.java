/*
 * Untyped holder passed between loaders; getValue casts it, unchecked, to whatever type the caller
 * expects.
 */
package me.nortavel.ormprovider.query;

public class Result {
    private Object value;

    public Result(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <Model> Model getValue() {
        return (Model) value;
    }
}
