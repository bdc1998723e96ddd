package me.nortavel.ormprovider.query;

/**
 * Produces the list a ListLoader delivers; called from the loader's background load.
 */
public interface DataSource<T> {
    T load();
}
