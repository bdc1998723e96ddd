package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.collections4.CollectionUtils;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.AlertTimeRange;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.AlertLoader;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;

/**
 * Shows one alert: its header, description, period, the lines and the stops it concerns. The alert
 * comes under "extra_alert", or as its id under "alert_index", which is looked up in the sticky
 * AlertsHolder; without held alerts they are loaded first. An unknown id shows the empty view.
 */
public class AlertDetailActivity extends TravelguideBaseActivity {

    View emptyView;

    View scrollView;

    private TextView titleView;

    private TextView descriptionView;

    private TextView periodView;

    private TextView stopsView;

    private RouteNumbersView routeNumbersView;

    private Alert alert;

    @Override
    protected void setupData() {
        setContentView(Layout.alert_detail);

        emptyView = findViewById(android.R.id.empty);
        scrollView = findViewById(ViewIds.scrollView);
        titleView = (TextView) findViewById(android.R.id.title);
        descriptionView = (TextView) findViewById(android.R.id.text1);
        periodView = (TextView) findViewById(android.R.id.text2);
        stopsView = (TextView) findViewById(android.R.id.summary);
        routeNumbersView = (RouteNumbersView) findViewById(ViewIds.routeNumbersView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void setupViews() {
        if (getIntent().hasExtra("extra_alert")) {
            alert = getIntent().getParcelableExtra("extra_alert");
        } else if (EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null
                && EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null) {
            findAlert(EventBus.getDefault().getStickyEvent(AlertsHolder.class));
        } else {
            // The loader answers with a new AlertsHolder, holding null when loading failed.
            EventBus.getDefault().register(this);
            AlertLoader.loadAlerts((OrmApplication) getApplication(), new TaskQueue((OrmApplication) getApplication()), null);
        }
    }

    public void onEventMainThread(AlertsHolder event) {
        EventBus.getDefault().unregister(this);

        findAlert(event);
        refreshData();
    }

    /**
     * Looks up the "alert_index" id among the held alerts, after linking their lines and stops.
     */
    private void findAlert(AlertsHolder holder) {
        if (holder.getAlerts() != null) {
            AlertLoader.linkAlertEntities(holder.getAlerts());
            alert = CollectionUtils.find(holder.getAlerts().getAlerts(),
                    new AlertIdPredicate(this, getIntent().getStringExtra("alert_index")));
        }

        if (alert == null) {
            new ShowAlertContent(this).run();
        }
    }

    @Override
    protected void refreshData() {
        if (alert != null) {
            titleView.setText(alert.getHeader());
            descriptionView.setText(alert.getDescription());
            routeNumbersView.setRoutes(alert.getRoutes());

            StringBuilder period = new StringBuilder();
            for (AlertTimeRange range : alert.getAlertTimeRanges()) {
                period.append(period.length() > 0 ? "\n" : "").append(
                        DepartureTimeFormatter.formatTimeRange(getResources(), range.getStartAt(), range.getEndAt()));
            }
            periodView.setText(period);

            // Each stop selector names its stop by the original stop id.
            StringBuilder stops = new StringBuilder();
            for (EntitySelector selector : alert.getEntitySelectors()) {
                Stop stop = CollectionUtils.find(alert.getStops(), new AlertStopMatchesPredicate(this, selector));
                if (stop != null) {
                    stops.append(stops.length() > 0 ? "\n" : "").append(stop.getName());
                }
            }
            stopsView.setText(stops);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
