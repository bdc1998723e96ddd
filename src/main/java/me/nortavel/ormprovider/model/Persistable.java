package me.nortavel.ormprovider.model;

/**
 * An entity that is stored in a table of the provider.
 */
public interface Persistable extends Identifiable {
}
