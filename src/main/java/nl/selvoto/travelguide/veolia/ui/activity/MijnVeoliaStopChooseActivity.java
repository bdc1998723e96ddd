/*
 * Lets the user pick a stop by typing a search, by speaking, or by tapping a list entry, and hands
 * the chosen stop id, stop name and line id back to the caller as the activity result. Typed text
 * goes to StopSearchTextWatcher, and speech results are fed into that same watcher. A tapped
 * Station resolves to its first stop with an all-digit id, while any other entry is used as a
 * Stop. loadRouteDirectionsFrom walks stopsList and issues stop lookups one at a time through the
 * shared taskQueue. bindStops merges a fresh list into an old one by stop id.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBar;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.adapter.OrmObjectAdapter;
import nl.selvoto.travelguide.loader.BaseLoader;
import nl.selvoto.travelguide.loader.StopsLoader;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;
import nl.selvoto.travelguide.util.DrawableTint;
import nl.selvoto.travelguide.util.StopRequests;
import nl.selvoto.veolia.R;

public class MijnVeoliaStopChooseActivity
        extends TravelguideBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled by bindStops with the positions in the old list that found no match in the new list.
     */
    private ArrayList<Integer> unmatchedIndexes;
    /**
     * Filled by bindStops with the positions in the new list whose entry is absent from the merged
     * old list.
     */
    private ArrayList<Integer> newIndexes;
    /**
     * Filled by bindStops with the new entries that replaced old ones, in old-list order.
     */
    private ArrayList<OrmObject> matchedObjects;
    OrmObjectAdapter adapter;
    List<BaseLoader> loaders = new ArrayList<BaseLoader>();
    /**
     * loadRouteDirectionsFrom casts each entry to RouteInfo, so only RouteInfo objects may be
     * stored here.
     */
    ArrayList<OrmObject> stopsList = new ArrayList<OrmObject>();
    StopsWrapper stopsWrapper;
    String currentQuery;
    private AutoCompleteTextView searchField;
    private ProgressBar loadingBar;
    private ImageView micButton;
    ImageView emptyView;
    ListView listView;
    TextView downloadErrorView;
    private TextWatcher searchWatcher;
    /**
     * Shared by the StopsLoader and by every StopRequests.loadStop call. loadRouteDirectionsFrom
     * only starts a lookup while its size is zero.
     */
    private TaskQueue taskQueue;

    @Override
    protected void setupViews() {
        // The queue must exist before the loader is built with it, and before
        // loadRouteDirectionsFrom reads its size.
        taskQueue = new TaskQueue((OrmApplication) getApplication());
        loaders.add(new StopsLoader((OrmApplication) getApplication(), taskQueue));
    }

    @Override
    protected void setupData() {
        setContentView(R.layout.mv_stop_choose);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Tints the blue up icon with the theme's main color through DrawableTint.tint.
        ab.setHomeAsUpIndicator(DrawableTint.tint(getResources().getDrawable(R.drawable.ic_up_blue),
                getResources().getColor(R.color.theme_color_main)));

        setupSearchView();

        adapter = new OrmObjectAdapter();

        listView = (ListView) findViewById(android.R.id.list);
        emptyView = (ImageView) findViewById(android.R.id.icon);
        downloadErrorView = (TextView) findViewById(R.id.txtvDownloadError);

        listView.setDivider(getResources().getDrawable(R.drawable.divider));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

    }

    private void setupSearchView() {
        searchWatcher = new StopSearchTextWatcher(this);

        ActionBar ab = getSupportActionBar();
        ab.setCustomView(R.layout.ab_location_searchview);
        ab.setDisplayShowCustomEnabled(true);

        // All three views come from the custom view just set on the action bar, not from the
        // activity layout.
        searchField = (AutoCompleteTextView) ab.getCustomView().findViewById(R.id.actvSearch);
        loadingBar = (ProgressBar) ab.getCustomView().findViewById(R.id.pbLoading);
        micButton = (ImageView) ab.getCustomView().findViewById(R.id.imgvMic);

        searchField.setHint(R.string.search_stops_hint);
        searchField.addTextChangedListener(searchWatcher);

        PackageManager pm = getPackageManager();
        if (pm != null) {
            // Asks which activities can handle a speech-recognition intent. If there are none, or
            // there is no package manager, the mic button is hidden and gets no click listener.
            List<ResolveInfo> activities = pm.queryIntentActivities(
                    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (activities == null || activities.size() == 0)// device does not have speech recognition service
            {
                // gone
                micButton.setVisibility(View.GONE);

            } else // available
            {
                micButton.setOnClickListener(this);
            }
        } else// device does not have package manager
        {
            micButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void refreshData() {
        // Nothing to do here
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == micButton) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Both the language and the language preference are nl-NL, and only that language is
            // returned. The prompt reuses the search field's hint.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, searchField.getHint());
            // Request code 1 is the code that onActivityResult checks for.
            startActivityForResult(intent, 1);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first result, which the recognizer ranks as most likely, is used. An empty
            // or missing list changes nothing.
            if (results != null && results.size() > 0) {
                searchField.setText(results.get(0));
                // Moves the cursor to the end of the recognized text.
                searchField.setSelection(searchField.getText().length());
                // Trigger the search for the recognized text
                searchWatcher.onTextChanged(results.get(0), 0, 0, results.get(0).length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        String stopId = null;
        String lineId = null;
        String stopName = null;

        Object o = adapter.getItemAt(position);
        // Every list item must be a RouteInfo, or this cast throws. Stations get their own
        // handling, and anything else is treated as a Stop.
        RouteInfo routeInfoOrStop = (RouteInfo) o;
        if (routeInfoOrStop instanceof Station) {
            Station s = (Station) routeInfoOrStop;
            // A Station with no stops throws instead of returning a result.
            if (s.getStops().size() <= 0) {
                throw new RuntimeException("station does not have any stops");
            }
            // Takes the first stop whose id is all digits, and the loop ends once stopId is set.
            // For example, ids A1, 42 and 7 give 42.
            for (int i = 0; i < s.getStops().size() && stopId == null; i++) {
                if (org.apache.commons.lang3.StringUtils.isNumeric(s.getStops().get(i).getStopId())) {
                    stopId = s.getStops().get(i).getStopId();
                    stopName = s.getStops().get(i).getName();
                    // The chosen stop needs at least one direction, because the line id is read
                    // from the route of its first direction.
                    lineId = s.getStops().get(i).getDirections().get(0).getRoute().getRouteId();
                }
            }
            if (stopId == null) {
                throw new RuntimeException("station does not have any stops with a numeric id");
            }

        } else {
            Stop s = (Stop) o;
            stopId = s.getStopId();
            stopName = s.getName();
            lineId = s.getDirections().get(0).getRoute().getRouteId();
        }

        // The three extras go on the intent that started this activity, which is then returned as
        // the result. MijnVeoliaTicketExtraInfoActivity reads these same keys.
        getIntent().putExtra("extra_stop_id", stopId);
        getIntent().putExtra("extra_line_id", lineId);
        getIntent().putExtra("extra_stop_name", stopName);

        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Walks stopsList from start, skipping entries whose first direction already has details, and
     * issues at most one lookup, only while the queue is idle. A start past the end stops the
     * walk. The recursion goes one level deeper for each entry that is skipped.
     */
    protected void loadRouteDirectionsFrom(int start) {
        // A lookup starts only when three conditions hold: the index is inside stopsList, the task
        // queue is idle so only one lookup runs at a time, and the application context exists.
        if (stopsList.size() > start && taskQueue.size() == 0 &&
            getApplicationContext() != null) {

            RouteInfo routeInfo = (RouteInfo) stopsList.get(start);

            // A lookup is needed when the entry has no directions, or when its first direction has
            // no departure times yet.
            if (routeInfo.getDirections().size() <= 0 ||
                routeInfo.getDirections().get(0).getDepartureTimes() == null) {
                // The lookup is keyed by the entry's description. StopLookupListener receives both
                // the entry and its index.
                StopRequests.loadStop((OrmApplication) getApplication(), taskQueue,
                        new StopLookupListener(this, routeInfo, start),
                        new StopChooseErrorListener(this),
                        ((RouteInfo) stopsList.get(start)).getDescription(),
                        false);
            } else {

                loadRouteDirectionsFrom(start + 1);
            }
        }
    }

    /**
     * Merges newRouteInfos into oldRouteInfos in place, matching entries with StopIdMatcher, and
     * records the outcome in the three index fields. With old [A, B] and new [B2, C], where B2
     * matches B, old becomes [A, B2], matchedObjects is [B2], unmatchedIndexes is [0] and
     * newIndexes is [1]. oldRouteInfos must support set().
     */
    void bindStops(List<OrmObject> oldRouteInfos, List<OrmObject> newRouteInfos) {
        unmatchedIndexes = new ArrayList<Integer>();
        newIndexes = new ArrayList<Integer>();
        matchedObjects = new ArrayList<OrmObject>();
        int count = 0;

        // Figure out which old entries didn't get updated
        for (OrmObject obj : oldRouteInfos) {
            Object objFound = org.apache.commons.collections4.CollectionUtils.find(newRouteInfos, new StopIdMatcher(this, obj));
            if (objFound != null) {
                // Replacing the old entry here is what lets the contains check below find it.
                oldRouteInfos.set(count, (OrmObject) objFound);
                matchedObjects.add((OrmObject) objFound);
            } else {
                unmatchedIndexes.add(count);
            }
            count++;
        }
        // Figure out which new entries are missing from the old list
        for (int i = 0; i < newRouteInfos.size(); i++) {
            // contains uses equals, so an entry counts as present when it equals an entry already
            // in the merged old list.
            if (!oldRouteInfos.contains(newRouteInfos.get(i))) {
                newIndexes.add(i);
            }
        }
    }
}
