package me.nortavel.ormprovider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.util.ProviderConfig;

/**
 * Config of the test provider: the tables Note and Tag, a version the tests can raise.
 */
public class TestConfig extends ProviderConfig {

    static int sVersion = 1;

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
        return sVersion;
    }

    @Override
    public List<Class<?>> getEntityClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(Note.class);
        classes.add(Tag.class);
        return classes;
    }

    @Override
    public boolean isAutoMigrating() {
        return true;
    }
}
