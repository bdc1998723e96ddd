package me.nortavel.ormprovider.model;

/**
 * An entity with a unique identifier.
 */
public interface Identifiable {

    /**
     * Returns the (table) unique identifier of the entity.
     *
     * @return The unique identifier.
     */
    long getId();
}
