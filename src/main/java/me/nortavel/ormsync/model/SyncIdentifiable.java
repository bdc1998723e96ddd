/*
 * Requires implementers, such as MutationAggregation, to supply a long id.
 */
package me.nortavel.ormsync.model;

public interface SyncIdentifiable {

    public long getId();
}
