package me.nortavel.ormprovider;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.nortavel.ormprovider.util.ProviderConfig;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Provider of the tests, declared to the package manager as the manifest would declare it.
 */
public class TestProvider extends OrmProvider<TestConfig> {

    static final String AUTHORITY = "me.nortavel.ormprovider.test";

    boolean mAbandonedDataFound;

    @Override
    protected void onAbandonedDataFound() {
        mAbandonedDataFound = true;
    }

    /**
     * Declares this provider in place of the manifest's providers, as a &lt;provider&gt; entry
     * would, and creates it, which loads a new TestConfig.
     */
    static TestProvider start() {
        ProviderConfig.setInstance(null);
        Application application = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        ProviderInfo[] declared = packageManager.getInternalMutablePackageInfo(application.getPackageName()).providers;
        if (declared != null) {
            for (ProviderInfo provider : declared) {
                packageManager.removeProvider(new ComponentName(provider.packageName, provider.name));
            }
        }
        ProviderInfo info = new ProviderInfo();
        info.name = TestProvider.class.getName();
        info.authority = AUTHORITY;
        info.packageName = application.getPackageName();
        packageManager.addOrUpdateProvider(info);
        return Robolectric.buildContentProvider(TestProvider.class).create(info).get();
    }
}
