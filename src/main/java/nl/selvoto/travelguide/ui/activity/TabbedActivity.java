/*
 * Main tabbed screen. setupData builds the pager, the tab strip and the floating add button, and a
 * loader started in setupViews reads the stored user. Once a user with a token arrives,
 * onUserReady posts sticky user events and starts user and alert syncing. Tab changes, back
 * presses, up presses and add-button clicks are posted on the EventBus as OffsetHolder,
 * IndexHolder, CountHolder and ButtonCount events, and flag events coming back drive the add
 * button's planner and departure transitions. The activity listens on the bus only between
 * onResume and onPause, and one lazily created TaskQueue serves every sync request.
 */
package nl.selvoto.travelguide.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import me.nortavel.kit.view.SlidingTabLayout;
import me.nortavel.ormprovider.query.ModelLoader;
import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Id;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.animation.DepartureFabTransition;
import nl.selvoto.travelguide.animation.FabIconAnimator;
import nl.selvoto.travelguide.animation.PlannerFabTransition;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.ActiveFlag;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.data2.ButtonCount;
import nl.selvoto.travelguide.data2.CountHolder;
import nl.selvoto.travelguide.data2.EnabledFlag;
import nl.selvoto.travelguide.data2.FirstLoadEvent;
import nl.selvoto.travelguide.data2.IndexHolder;
import nl.selvoto.travelguide.data2.OffsetHolder;
import nl.selvoto.travelguide.data2.SelectedFlag;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.data2.UserHolder;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.ui.notification.UpdateDialogFragment;
import nl.selvoto.travelguide.util.AlertLoader;
import nl.selvoto.travelguide.util.TokenFetcher;
import nl.selvoto.travelguide.util.UserSyncRequests;
import nl.selvoto.travelguide.view.FloatingActionButton;

import roboguice.inject.InjectView;

/**
 * Main activity for tabbed screen.
 * 
 */
public class TabbedActivity extends TravelguideBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @InjectView(tag = "pager")
    ViewPager viewPager;
    @InjectView(tag = "stlTabs")
    SlidingTabLayout tabLayout;
    @InjectView(tag = "fabAdd")
    FloatingActionButton addButton;
    /**
     * Index of the selected page. onPageSelected reads it as the previous tab before overwriting
     * it.
     */
    private int currentTab;
    /**
     * Switches the add button's icon between search and plan as tabs 0 and 1 are selected.
     */
    private FabIconAnimator fabController;
    /**
     * Planner transition, created anew in onEvent(ActiveFlag) and null until the first active
     * flag. Several handlers skip their work while it is animating.
     */
    private PlannerFabTransition secondaryFabController;
    /**
     * Departure transition, created on a selected flag and resumed in onResume.
     */
    private DepartureFabTransition progressController;
    private FragmentPagerAdapter pagerAdapter;
    private TaskQueue syncManager;
    private TravelguideUser user;
    /**
     * Kept from onCreateOptionsMenu so that onEvent(SyncUserHolder) can swap the profile icon. It
     * is null until the menu exists.
     */
    private Menu optionsMenu;
    TokenFetcher dataHelper;

    @Override
    protected void setupViews() {
        dataHelper = new TokenFetcher(getApplicationContext());
        // Starts loader id 0 with this activity as the callbacks. Results arrive in
        // onLoadFinished, which passes them to onLoadResult.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void loadUserData() {
        // The user sync request runs on the shared queue, and UserLoadCallback and
        // UserErrorCallback receive its outcome.
        UserSyncRequests
            .createSyncRequest((OrmApplication) getApplication(),
                getSyncManager(),
                new UserLoadCallback(this),
                new UserErrorCallback(this));
    }

    @Override
    protected void setupData() {
        Fabric.with(this, new Crashlytics());

        supportRequestWindowFeature(5);
        setContentView(Layout.activity_tabbed);

        // The views are looked up again after setContentView, replacing whatever injection
        // assigned to these fields.
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        tabLayout = (SlidingTabLayout) findViewById(ViewIds.stlTabs);

        addButton = (FloatingActionButton) findViewById(ViewIds.fabAdd);

        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);

        final ActionBar actionBar = getSupportActionBar();

        // The pager adapter comes from the app config, so the number and order of tabs are decided
        // there.
        pagerAdapter = ((TravelguideConfig) TravelguideConfig.getInstance()).createPagerAdapter(getSupportFragmentManager(),
            getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        // The pager reports page changes to TabPageChangeListener, while the tab strip reports
        // them to this activity's onPageSelected.
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this, actionBar));
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setOnPageChangeListener(this);
        tabLayout.setCustomTabView(Layout.main_tab, android.R.id.text1);
        tabLayout.setIconResourceId(android.R.id.icon);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        tabLayout.setMatchChildsToParent(true);
        tabLayout.setViewPager(viewPager);

        getSupportActionBar().setTitle(pagerAdapter.getPageTitle(0));

        // When an extra_tab extra is present, the pager opens on that index, defaulting to 0.
        if (getIntent().hasExtra("extra_tab")) {
            viewPager.setCurrentItem(getIntent().getIntExtra("extra_tab", 0));
        }

        addButton.setOnClickListener(this);
        // The hidden offset comes from the fab_hidden_y dimension, and the hide duration is set to
        // 200.
        addButton.setHiddenTranslationY(getResources().getDimensionPixelSize(DimensionResources.fab_hidden_y));
        addButton.setHideDuration(200);
        addButton.setColor(getResources().getColor(ColorResources.theme_color_alternative));
        fabController = new FabIconAnimator(addButton);

        // In offline mode the update dialog is shown while the preference allows it, and the
        // preference is set to false afterwards.
        if (((TravelguideConfig) TravelguideConfig.getInstance()).isOfflineMode(getApplicationContext())
                && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_update_dialog", true)) {
            UpdateDialogFragment.newInstance().show(getSupportFragmentManager(), "UpdateDialog");
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_update_dialog", false).apply();
        }
        
        // Without fine location permission, the explanation screen opens once. The flag in the
        // Travelguide preferences stops it from reopening on later launches, even while permission
        // is still missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences prefs = getSharedPreferences("Travelguide", MODE_PRIVATE);
            if (!prefs.getBoolean("RequestLocationPermissionActivityShow", false)){
                startActivity(new Intent(this, RequestLocationPermissionActivity.class));
                prefs.edit().putBoolean("RequestLocationPermissionActivityShow", true).apply();
            }
        }
    }

    @Override
    public void onResume() {
        // Any result other than 0, which is ConnectionResult.SUCCESS, shows the Play services
        // error dialog with FinishOnCancelListener as its cancel listener.
        int errorcode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (errorcode != 0) {
            GooglePlayServicesUtil.getErrorDialog(errorcode, this, 123, new FinishOnCancelListener(this)).show();
        }

        // This registration is paired with the unregister in onPause, so bus events only reach a
        // resumed activity.
        EventBus.getDefault().register(this);

        ((OrmApplication) getApplication()).setTaskQueue(getSyncManager());

        // Replays the sticky synced user so the profile icon reflects any change posted while the
        // activity was paused.
        if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null) {
            onEvent(EventBus.getDefault().getStickyEvent(SyncUserHolder.class));
        }

        super.onResume();

        // A departure transition created earlier is resumed after super.onResume.
        if (progressController != null) {
            progressController.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void refreshData() {
        AlertLoader
            .loadAlerts((OrmApplication) getApplication(), getSyncManager(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override 
    public void onPageSelected(int position) {
        // The offset event carries the tab being left, because currentTab still holds the previous
        // position at this point.
        EventBus.getDefault().post(new OffsetHolder(currentTab));

        currentTab = position;
        getSupportActionBar().setTitle(pagerAdapter.getPageTitle(currentTab));

        // Tabs 0 and 1 call hide(false) and set the search or plan icon; every other position
        // calls hide(true). IndexHolder is posted only after the button has been updated.
        switch (position) {
            case 0:
                addButton.hide(false);
                fabController.animateToSearch();
                break;

            case 1:
                addButton.hide(false);
                fabController.animateToPlan();
                break;

            case 2:
                addButton.hide(true);
                break;

            default:
                addButton.hide(true);
                break;
        }
        
        EventBus.getDefault().post(new IndexHolder(position));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}
    
    @Override
    public void onBackPressed() {
        // While no planner transition is animating, back is turned into a CountHolder for the
        // current tab and the activity stays open. The default back handling runs only during a
        // planner animation.
        if (secondaryFabController == null 
                || !secondaryFabController.isAnimating()) {
            EventBus.getDefault().post(new CountHolder(currentTab));
        } else {
            super.onBackPressed();
        }
    }

    public void onEvent(EnabledFlag flag) {
        // A disabled flag with the planner in state 1 closes it. On tab 1, an enabled flag with
        // the planner in state 0 opens it. Otherwise hide receives the flag's value, except when
        // the flag is enabled and the planner is in state 1, which is checked after any
        // openPlanner call.
        if (!flag.isEnabled() && secondaryFabController != null 
                && secondaryFabController.getState() == 1) {
            secondaryFabController.closePlanner(true);
        } else {
            if (currentTab == 1 && flag.isEnabled()
                    && secondaryFabController != null 
                    && secondaryFabController.getState() == 0) {
                secondaryFabController.openPlanner(true);
            }
            if (!flag.isEnabled() || secondaryFabController == null 
                    || secondaryFabController.getState() != 1) {
                addButton.hide(flag.isEnabled());
            }
        }
    }
    
    public void onEvent(ActiveFlag flag) {
        // Each active flag that arrives outside an animation starts a fresh PlannerFabTransition.
        // An inactive flag closes the planner, again only when it is not animating.
        if (flag.isActive()) {
            if (secondaryFabController == null || !secondaryFabController.isAnimating()) {
                secondaryFabController = new PlannerFabTransition(addButton);
                secondaryFabController.openPlanner(false);
            }

        } else if (secondaryFabController != null && !secondaryFabController.isAnimating()) {
            secondaryFabController.closePlanner(false);
        }
    }
    
    public void onEvent(SelectedFlag flag) {
        // A selected flag starts a new departure transition unless one is already running;
        // unselected flags do nothing.
        if (flag.isSelected() 
                && (progressController == null || !progressController.isAnimating())) {
            progressController = new DepartureFabTransition(addButton);
            progressController.openDeparture();
        }
    }
    
    public void onEvent(SyncUserHolder holder) {
        // Before the menu exists there is nothing to update, and onCreateOptionsMenu sets the icon
        // itself when it runs.
        if (optionsMenu != null) {
            optionsMenu.findItem(ViewIds.mnProfile)
                .setIcon(holder != null 
                        && holder.getUser() != null ? DrawableIds.ic_menu_profile_on : DrawableIds.ic_menu_profile_off);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // Clicks are forwarded as a ButtonCount with the current tab only when neither
            // transition is animating.
            if ((secondaryFabController == null || !secondaryFabController.isAnimating())
                    && (progressController == null || !progressController.isAnimating())) {
                EventBus.getDefault().post(new ButtonCount(addButton, currentTab));
            }
        }
    }
    
    /**
     * The user is posted sticky so later subscribers still receive it, and so is the first load,
     * which the departures tab waits for. Alerts load only when none are cached yet.
     */
    protected void onUserReady() {
        EventBus.getDefault().postSticky(new UserHolder(user));
        EventBus.getDefault().postSticky(new FirstLoadEvent());
        loadUserData();
        if (EventBus.getDefault().getStickyEvent(AlertsHolder.class) == null 
                || EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() == null) {
            AlertLoader
                .loadAlerts((OrmApplication) getApplication(), getSyncManager(), null);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(Id.tabbed, menu);

        // The icon shows as on when a synced user with a non-null user is stuck on the bus, and
        // off otherwise.
        optionsMenu.findItem(ViewIds.mnProfile)
            .setIcon(EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null 
                     && EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null 
                     ? DrawableIds.ic_menu_profile_on : DrawableIds.ic_menu_profile_off);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is posted as a CountHolder for the current tab instead of leaving the screen.
            EventBus.getDefault().post(new CountHolder(currentTab));
            return true;
        }

        if (item.getItemId() == ViewIds.mnProfile) {
            startActivity(new Intent(getApplicationContext(),
                ((TravelguideConfig) TravelguideConfig.getInstance()).getProfileActivityClass()));
        }

        // false is returned for the profile item after its activity starts, and for every other
        // item.
        return false;
    }

    @Override
    public Loader<Result> onCreateLoader(int arg0, Bundle arg1) {
        // The loader reads TravelguideUser records through UserProvider.
        return new ModelLoader<>(this,
            TravelguideUser.class, new UserProvider(this), "");
    }

    @Override
    public void onLoadResult(Loader<Result> loader, Result data) {
        user = ((TravelguideUser) data.getValue());
        // A user without a token is still stored in the field, but onUserReady is not called.
        if (user != null && user.getToken() != null) {
            onUserReady();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {}
    
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The untyped callback casts data to Result and forwards it.
        onLoadResult(loader, (Result) data);
    }

    /**
     * The queue is created on the first call and reused afterwards, so sync requests, alert loads
     * and the application's task queue all share one instance.
     */
    public TaskQueue getSyncManager() {
        if (syncManager == null) {
            syncManager = new TaskQueue((OrmApplication) getApplication());
        }

        return syncManager;
    }
}
