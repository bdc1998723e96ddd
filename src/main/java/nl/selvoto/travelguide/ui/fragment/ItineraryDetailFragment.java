/*
 * Shows one itinerary taken from the host activity's intent: departure and arrival places and
 * times (with realtime corrections), transfer count, duration, fare, emission, a realtime warning
 * and a list of its legs. loadData reads the itinerary and fills the leg adapter, and
 * filterContent then derives every summary field from that same itinerary, so it needs loadData to
 * have found one. Tapping a leg opens TripLegDetailActivity for it. The star menu item toggles the
 * favorite state through ItineraryLegsTask, using the progress bar that setUpActionBar finds in
 * the action bar's custom view.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Id;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.TripLegAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.location.ItineraryClickListener;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.ui.activity.TripLegDetailActivity;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.NumberFormats;

import roboguice.inject.InjectView;

public class ItineraryDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Formats epoch milliseconds as hour without a leading zero and two-digit minutes, e.g. 9:05
     * or 14:30.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    /**
     * Formats the amount in whole units with two decimals and the locale's decimal separator.
     * For example, 1250 cents gives 12,50 where that separator is a comma.
     */
    private static final DecimalFormat amountFormat = new DecimalFormat("0.00");

    /**
     * Created in setUpList and filled in loadData with the itinerary's legs; onItemClick reads the
     * tapped leg back from it.
     */
    private TripLegAdapter adapter;

    @InjectView(tag = "root") FrameLayout rootLayout;

    @InjectView(tag = "txtvDepartureTitle") TextView departureTitle;
    @InjectView(tag = "txtvRealtimeDepartureTime") TextView realtimeDepartureTime;
    @InjectView(tag = "txtvDepartureTime") TextView departureTime;

    @InjectView(tag = "txtvArrivalTitle") TextView arrivalTitle;
    @InjectView(tag = "txtvRealtimeArrivalTime") TextView realtimeArrivalTime;
    @InjectView(tag = "txtvArrivalTime") TextView arrivalTime;

    @InjectView(tag = "txtvTransferTimes") TextView transferTimes;
    @InjectView(tag = "txtvDuration") TextView duration;
    @InjectView(tag = "txtvCosts") TextView costs;
    @InjectView(tag = "txtvEmission") TextView emission;
    @InjectView(tag = "txtvWarning") TextView warning;
    @InjectView(value = android.R.id.list) ListView listView;

    /**
     * Set only by loadData from the "extra_itinerary" intent extra; filterContent and
     * updateWarning dereference it without a null check.
     */
    Itinerary itinerary;

    ProgressBar progressBar;
    private Menu menu;
    /**
     * Read from the "extra_favorite" intent extra; it picks the initial star icon and which icon
     * is shown when the star is tapped.
     */
    boolean favorite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the star item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(Layout.fragment_itinerary_detail, root, false);
    }

    @Override
    protected void setupViews() {
        setUpList();

        // An optional default filter from the current configuration gets this fragment and the
        // root layout; nothing happens when none is configured.
        ItineraryClickListener filter = TravelguideConfig.getCurrent().getDefaultFilter();
        if (filter != null) {
            filter.onItineraryClick(this, rootLayout);
        }
    }

    private void setUpList() {
        adapter = new TripLegAdapter();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        itinerary = getActivity().getIntent().getParcelableExtra("extra_itinerary");

        // With no itinerary, a Crashlytics log line is written (Fabric is started first when no
        // Crashlytics instance exists) and the activity is finished; adapter and favorite are left
        // unchanged.
        if (itinerary == null) {
            if (com.crashlytics.android.Crashlytics.getInstance() == null) {
                io.fabric.sdk.android.Fabric.with(getActivity(), new com.crashlytics.android.Crashlytics());
            }
            com.crashlytics.android.Crashlytics.log("No Itinerary found in ItineraryDetailFragment");
            getActivity().finish();
        } else {
            adapter.replaceItems(itinerary.getLegs());
            favorite = getActivity().getIntent().getBooleanExtra("extra_favorite", false);
        }
    }

    @Override
    protected void filterContent() {
        // Planned times come from the first leg's start and the last leg's end, so the leg list
        // must not be empty or get(0) throws.
        long departureTime = itinerary.getLegs().get(0).getStartTime();
        Long realtimeDepartureTime = itinerary.getLegs().get(0).getRealtimeStartTime();
        long arrivalTime = itinerary.getLegs().get(itinerary.getLegs().size()-1).getEndTime();
        Long realtimeArrivalTime = itinerary.getLegs().get(itinerary.getLegs().size() - 1).getRealtimeEndTime();
        if (itinerary.getPlannerRequest().isDepartureIsCurrentLocation()) {
            departureTitle.setText(Strings.current_location);
        } else {
            departureTitle.setText(itinerary.getPlannerRequest().getFrom().getDescription());
        }
        if (itinerary.getPlannerRequest().isArrivalIsCurrentLocation()) {
            arrivalTitle.setText(Strings.current_location);
        } else {
            arrivalTitle.setText(itinerary.getPlannerRequest().getTo().getDescription());
        }

        this.departureTime.setText(timeFormat.format(new Date(departureTime)));
        this.arrivalTime.setText(timeFormat.format(new Date(arrivalTime)));

        // A non-null, non-zero realtime time with state "Offset" goes into its own view, with a
        // big right margin, and the planned time is struck through; a non-zero realtime time in
        // any other state overwrites the planned text instead. Null or 0 leaves the planned time
        // alone. Arrival below follows the same rule.
        if (realtimeDepartureTime != null && realtimeDepartureTime != 0 && "Offset".equals(itinerary.getLegs().get(0).getRealtimeStateStartTime())) {
            this.realtimeDepartureTime.setText(timeFormat.format(new Date(realtimeDepartureTime)));
            ((ViewGroup.MarginLayoutParams) this.realtimeDepartureTime.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(DimensionResources.margin_big);
            this.departureTime.setPaintFlags(this.departureTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (realtimeDepartureTime != null && realtimeDepartureTime != 0) {
            this.departureTime.setText(timeFormat.format(new Date(realtimeDepartureTime)));
        }
        if (realtimeArrivalTime != null && realtimeArrivalTime != 0 && "Offset".equals(itinerary.getLegs().get(itinerary.getLegs().size() - 1).getRealtimeStateEndTime())) {
            this.realtimeArrivalTime.setText(timeFormat.format(new Date(realtimeArrivalTime)));
            ((ViewGroup.MarginLayoutParams) this.realtimeArrivalTime.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(DimensionResources.margin_big);
            this.arrivalTime.setPaintFlags(this.arrivalTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (realtimeArrivalTime != null && realtimeArrivalTime != 0) {
            this.arrivalTime.setText(timeFormat.format(new Date(realtimeArrivalTime)));
        }

        // Starting at -1 means the first leg with a non-empty route short name is not counted as a
        // transfer: legs with names, none, name, name give 2. With no named legs the value stays
        // -1.
        int transferCount = -1;
        for (TripLeg leg : itinerary.getLegs()) {
            if (leg.getRouteShortName() != null && !leg.getRouteShortName().isEmpty()) {
                transferCount++;
            }
        }

        // Clamps the displayed count at 0, so -1 shows as "0x".
        this.transferTimes.setText((transferCount > 0 ? transferCount : 0) + "x");

        // Duration is measured between the planned times, not the realtime ones.
        String durationString = DepartureTimeFormatter.formatTimeDifference(departureTime, arrivalTime);
        this.duration.setText(durationString);
        // The fare is shown only when it is above 0 cents; otherwise the view is hidden entirely.
        if (itinerary.getFullFareCents() > 0) {
            this.costs.setText(amountFormat.format(itinerary.getFullFareCents() / 100D));
        } else {
            this.costs.setVisibility(View.GONE);
        }
        // The emission value is divided by 1000 and shown with the kilograms label; e.g. 2500
        // becomes 2.5 before NumberFormats formats it.
        String emissionString = NumberFormats.createDecimalFormat().format(itinerary.getEmission() / 1000D);
        this.emission.setText(getResources().getString(Strings.amount_of_kilograms_short, emissionString));

        // The transfer count is used both to choose the plural form and as the format argument.
        transferTimes.setContentDescription(
                getResources().getQuantityString(nl.selvoto.travelguide.Raw.transfer_times, transferCount, transferCount));
        // The description takes the parts before and after the first ':' of the duration text,
        // e.g. "1:25" gives "1" and "25"; text without a colon makes index 1 throw.
        duration.setContentDescription(String.format(getString(Strings.accessibility_travel_time),
                durationString.split(":")[0], durationString.split(":")[1]));

        // Splits cents into whole units and remainder: 1250 gives "12" and "50", 1205 gives "12"
        // and "5". Integer division already rounds down here.
        if (itinerary.getFullFareCents() > 0)
            costs.setContentDescription(String.format(getString(Strings.accessibility_cost),
                Integer.toString((int) Math.floor(itinerary.getFullFareCents() / 100)),
                Integer.toString(itinerary.getFullFareCents() % 100)));

        emission.setContentDescription(String.format(getString(Strings.accessibility_emission), emissionString));

        updateWarning();
    }

    /**
     * A "Cancellations" marker shows the warning with its existing text; otherwise the first LUD
     * message, if any, is shown. While the warning is visible the list's top padding is the
     * default plus the action bar height, and it is reset to the default when the warning is
     * hidden.
     */
    private void updateWarning() {
        if (itinerary.getRealtimeInfo() != null && "Cancellations".equals(itinerary.getRealtimeInfo().getCancellations())) {
            warning.setVisibility(View.VISIBLE);
            listView.setPadding(listView.getPaddingLeft(), getResources().getDimensionPixelSize(DimensionResources.itinerary_list_default_top_padding) + getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_material), listView.getPaddingRight(), listView.getPaddingBottom());
        } else if (itinerary.getRealtimeInfo() != null && itinerary.getRealtimeInfo().getLudMessages().size() > 0) {
            warning.setVisibility(View.VISIBLE);
            listView.setPadding(listView.getPaddingLeft(), getResources().getDimensionPixelSize(DimensionResources.itinerary_list_default_top_padding) + getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_material), listView.getPaddingRight(), listView.getPaddingBottom());
            warning.setText(itinerary.getRealtimeInfo().getLudMessages().get(0).getText());
        } else {
            warning.setVisibility(View.GONE);
            listView.setPadding(listView.getPaddingLeft(), getResources().getDimensionPixelSize(DimensionResources.itinerary_list_default_top_padding), listView.getPaddingRight(), listView.getPaddingBottom());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The action bar is configured on attach, so progressBar is in place before the user can
        // tap the star.
        setUpActionBar();
    }

    private void setUpActionBar() {
        // The host activity must be an android.support.v7.app.AppCompatActivity or this cast throws. pbLoading is
        // looked up in the view returned by actionBar.getCustomView(), and onOptionsItemSelected relies on it
        // being found.
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(Layout.ab_itinerary_detail);
        actionBar.setDisplayShowCustomEnabled(true);
        progressBar = (ProgressBar) actionBar.getCustomView().findViewById(ViewIds.pbLoading);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(Id.itinerary_detail, menu);
        // A favorite itinerary starts with the filled star icon.
        if (favorite) {
            this.menu.findItem(ViewIds.mnNotification).setIcon(DrawableIds.ic_star);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.mnNotification) {
            ((ItineraryDetailActivity) getActivity()).setFinishBlocked(true);
            progressBar.setVisibility(View.VISIBLE);
            MenuItem favoriteItem = menu.findItem(ViewIds.mnNotification);
            favoriteItem.setEnabled(false);
            favoriteItem.setIcon(favorite ? DrawableIds.ic_star_off : DrawableIds.ic_star);
            new ItineraryLegsTask(this, favoriteItem).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent detailActivity = new Intent(getActivity(), TripLegDetailActivity.class);
        // The position indexes the adapter's legs, and the tapped leg is passed as the
        // "extra_trip_leg" extra.
        detailActivity.putExtra("extra_trip_leg",  (TripLeg) adapter.getItem(position));
        startActivity(detailActivity);
    }

}
