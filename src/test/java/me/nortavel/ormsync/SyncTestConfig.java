package me.nortavel.ormsync;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.OrmSyncConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sync config of the tests: the Item table, sent through ItemClient.
 */
public class SyncTestConfig extends OrmSyncConfig {

    static final String AUTHORITY = "me.nortavel.ormsync.test";

    public SyncTestConfig(Context context, String authority) {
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
        return "sync-test.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public List<Class<?>> getEntityClasses() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(Item.class);
        return classes;
    }

    @Override
    public SyncSource detectBuildType(Context context) {
        return ItemClient.sUser;
    }

    @Override
    protected AbstractRestClient createDefaultSyncer(Context context, MutationAggregation aggregate) {
        return new ItemClient(context, aggregate);
    }

    /**
     * Loads this config, sync metadata included, and creates the provider for its authority.
     */
    static void start() throws Exception {
        // The app's start-up work on this executor is let finish first, so it cannot load its own
        // tables while these are set up.
        CountDownLatch started = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        started.await(10, TimeUnit.SECONDS);
        // The sync metadata is loaded once per class loader; it is cleared so this config's
        // classes are the ones loaded.
        Field entities = MetaEntity.class.getDeclaredField("entities");
        entities.setAccessible(true);
        entities.set(null, null);
        Application application = RuntimeEnvironment.getApplication();
        new SyncTestConfig(application, AUTHORITY).setUp();
        ProviderInfo info = new ProviderInfo();
        info.name = SyncTestProvider.class.getName();
        info.authority = AUTHORITY;
        info.packageName = application.getPackageName();
        shadowOf(application.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(SyncTestProvider.class).create(info).get();
    }

    /**
     * Unloads this config and its sync metadata, so later test classes in the same sandbox load
     * the app's.
     */
    static void stop() throws Exception {
        Field entities = MetaEntity.class.getDeclaredField("entities");
        entities.setAccessible(true);
        entities.set(null, null);
        OrmSyncConfig.setInstance((OrmSyncConfig) null);
        ProviderConfig.setInstance((ProviderConfig) null);
    }
}
