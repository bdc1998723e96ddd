/*
 * Settings that OrmProvider reads for TestProvider: logging off, its own test.db at version 1, no
 * listed entity classes, and automatic migration on.
 */
package me.nortavel.ormprovider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.util.ProviderConfig;

/**
 * Config of the test provider: no tables of its own, automatic migration on.
 */
public class TestConfig extends ProviderConfig {

    public TestConfig(Context context, String authority) {
        super(context, authority);
    }

    @Override
    public boolean isDebugLogging() {
        return false;
    }

    @Override
    public boolean isErrorLogging() {
        return false;
    }

    @Override
    public String getDatabaseName() {
        return "test.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public List<Class<?>> getEntityClasses() {
        // Empty, so the tables come only from the classes the tests hand to Dao.
        return new ArrayList<>();
    }

    @Override
    public boolean isAutoMigrating() {
        // MigrationTest depends on this; the app's config leaves it off.
        return true;
    }
}
