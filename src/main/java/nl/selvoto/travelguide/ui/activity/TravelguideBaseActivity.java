/*
 * Base for the app's activities: injects members through RoboGuice, initialises the provider
 * configuration, applies the theme and enter transition, then runs the subclass's setupData and
 * setupViews in that order. Loader results are cast to Result and routed to onLoadResult. Resume
 * and sync-queue changes both lead to the subclass's refreshData unless the activity is finishing.
 * Each start records a screen view named after the concrete class.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.mutation.MutationListener;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.tracking.TrackerType;
import nl.selvoto.travelguide.ui.theme.ThemeType;
import nl.selvoto.travelguide.util.ViewAnimations;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

public abstract class TravelguideBaseActivity extends AppCompatActivity
    implements LoaderCallbacks, MutationListener, RoboContext
{

    public TravelguideBaseActivity()
    {
        // Per-instance map that RoboGuice uses as the scoped object store for this context.
        injectionBindings = new HashMap<>();
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj)
    {
        // Any loader result must be a Result, or the cast throws ClassCastException.
        onLoadResult(loader, (Result)obj);
    }

    @Override
    public void onCreate(Bundle bundle, PersistableBundle persistablebundle)
    {
        // Members are injected before super.onCreate and before setupData and setupViews run, so
        // those hooks can use injected fields.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(bundle, persistablebundle);
        ProviderConfig.initialize(this);
        // The theme comes from defaultTheme, which subclasses may override, and it must be stored
        // before the enter transition reads the theme field.
        setTheme(defaultTheme());
        ViewAnimations.overrideEnterTransition(theme, this);
        setupData();
        setupViews();
        ((TravelguideApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(bundle);
        ProviderConfig.initialize(this);
        setTheme(defaultTheme());
        ViewAnimations.overrideEnterTransition(theme, this);
        setupData();
        setupViews();
        ((TravelguideApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
    }

    @Override
    public Loader<Result> onCreateLoader(int i, Bundle bundle)
    {
        // Returns no loader unless overridden.
        return null;
    }

    public void onLoadResult(Loader<Result> loader, Result result)
    {
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    public void setTheme(ThemeType themetype)
    {
        theme = themetype;
    }

    public ThemeType defaultTheme()
    {
        return ThemeType.DEFAULT;
    }

    @Override
    public void onQueueChanged()
    {
        // Skipped while finishing, so a closing activity does not reload its data.
        if(!isFinishing())
            refreshData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume refreshes through the same path as a sync-queue change.
        if(!isFinishing())
            onQueueChanged();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Tracker tracker = ((TravelguideApplication)getApplication()).getTracker(TrackerType.APP_TRACKER);
        // The screen name is the fully qualified class name of the concrete subclass.
        tracker.setScreenName(getClass().getName());
        tracker.send((new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()).build());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    protected abstract void refreshData();

    /**
     * Refreshes the data from outside the activity, as ActivityTicker does on every tick.
     */
    public void refresh()
    {
        refreshData();
    }

    protected abstract void setupData();

    protected abstract void setupViews();

    @Override
    public void startActivity(Intent intent)
    {
        // Only intents with an explicit component are logged; implicit ones start without a log
        // line.
        if(intent.getComponent() != null)
            LogUtils.logInfo("TravelguideBaseActivity", (new StringBuilder()).append("Starting activity: ").append(intent.getComponent().getClassName()).toString());
        super.startActivity(intent);
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap()
    {
        return injectionBindings;
    }

    protected ThemeType theme;
    protected HashMap<Key<?>, Object> injectionBindings;
}
