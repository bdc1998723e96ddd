package me.nortavel.ormsync;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
}
