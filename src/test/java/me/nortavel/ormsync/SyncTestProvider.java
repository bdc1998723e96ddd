package me.nortavel.ormsync;

import me.nortavel.ormprovider.OrmProvider;

/**
 * Provider of the sync tests.
 */
public class SyncTestProvider extends OrmProvider<SyncTestConfig> {
}
