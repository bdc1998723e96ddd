/*
 * Source of one value, produced on demand by each get call.
 */
package me.nortavel.ormprovider.query;

public interface Supplier<Output> {
    Output get();
}
