/*
 * Searches stops and stations as the user types, shows them in one list, and then fetches missing
 * departure directions for each item. onTextChanged searches only when no sticky SearchTypeHolder
 * exists or when it names the station search; other text waits in pendingQuery until refresh
 * replays it. StopSearchCallback rebuilds items, and LoadStopsTask uses matchItems to reuse
 * matching old objects before refilling the adapter. loadDirections then requests details one item
 * at a time through StopDetailCallback. The resumed flag and an empty session gate that chain, and
 * onResume repeats the last query.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.adapter.OrmObjectAdapter;
import nl.selvoto.travelguide.data2.SearchType;
import nl.selvoto.travelguide.data2.SearchTypeHolder;
import nl.selvoto.travelguide.loader.BaseLoader;
import nl.selvoto.travelguide.loader.StopsLoader;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.SyncListener;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.ui.activity.StopDetailActivity;
import nl.selvoto.travelguide.util.ActivityClassFinder;
import nl.selvoto.travelguide.util.StopRequests;

import de.greenrobot.event.EventBus;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

public class StationListFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SyncListener {
    @InjectView(value = android.R.id.list)
    ListView listView;
    @InjectView(value = android.R.id.icon)
    ImageView emptyImage;
    @InjectView(tag = "txtvDownloadError")
    TextView downloadErrorView;

    /**
     * Text parked while another search type is active; filterContent replays it on each refresh.
     */
    private CharSequence pendingQuery;

    /**
     * Supplied through onChange; loadDirections calls size on it, so it must be set before any
     * direction loading runs.
     */
    private TaskQueue session;

    private List<BaseLoader> loaders = new ArrayList<>();

    /**
     * Normalised current query. StopSearchCallback drops answers for any other text, and onResume
     * clears it briefly to force a repeat search.
     */
    String lastQuery;
    OrmObjectAdapter adapter;
    StopsWrapper stopsWrapper;
    /**
     * Shared with StopSearchCallback and LoadStopsTask, which rebuild it; loadDirections indexes
     * into it and casts each entry to RouteInfo.
     */
    ArrayList<OrmObject> items = new ArrayList<>();
    /**
     * Positions in the new items that have no old counterpart, filled by matchItems.
     */
    private ArrayList<Integer> routeIndexes;
    /**
     * Positions in the old items that are absent from the new items, filled by matchItems.
     */
    private ArrayList<Integer> stopIndexes;
    private ArrayList<OrmObject> matchedItems;
    /**
     * True between onResume and onPause; loadDirections stops while it is false.
     */
    private boolean resumed;

    public static StationListFragment newInstance(int sectionNumber) {
        StationListFragment fragment = new StationListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(Layout.fragment_station_choose, container, false);
    }

    @Override
    protected void setupViews() {
        adapter = new OrmObjectAdapter();
        listView.setDivider(getResources().getDrawable(DrawableIds.divider));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyImage);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Replaces any earlier loader with one bound to the session known now; a later onChange
        // does not reach this loader.
        loaders.clear();
        loaders.add(new StopsLoader((OrmApplication) getActivity().getApplication(), session));
    }

    @Override
    protected void filterContent() {
        if (pendingQuery != null) {
            onTextChanged(pendingQuery, 0, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ActivityClassFinder.findActivityClass(getContext(), StopDetailActivity.class));
            intent.putExtra("extra_stop_view_model", adapter.getItemAt(arg2));
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // Unlike the route direction screen, a missing SearchTypeHolder still allows the station
        // search.
        if (EventBus.getDefault().getStickyEvent(SearchTypeHolder.class) == null ||
                EventBus.getDefault().getStickyEvent(SearchTypeHolder.class).getSearchType() == SearchType.StationSearch) {
            String trimmedQuery = query.toString().trim().toLowerCase();

            // Example: "Dam " and "dam" both become "dam"; if that equals lastQuery, no search
            // starts.
            if (!trimmedQuery.isEmpty() && !trimmedQuery.equals(lastQuery)) {
                lastQuery = trimmedQuery;

                String queryString = query.toString().trim().toLowerCase();
                ErrorCallback<List<StopsWrapper>> callback = new StopSearchCallback(this, queryString);
                ErrorCallback<ErrorResult> errorCallback = new StopsErrorCallback(this);

                for (BaseLoader loader : loaders) {
                    loader.load(queryString, callback, errorCallback);
                }
            } else if (trimmedQuery.isEmpty()) {
                // An empty field clears the list and resets lastQuery, so the same text searches
                // again later.
                adapter.clear();
                adapter.notifyDataSetChanged();
                lastQuery = "";
            }
        } else {
            pendingQuery = query;
        }
    }

    /**
     * routeItems is the new list and stopItems the old one. Example: new [A, B] and old [B', C],
     * where B and B' share a description, give items [A, B'], routeIndexes [0], matchedItems [B']
     * and stopIndexes [1].
     */
    void matchItems(List<OrmObject> routeItems, List<OrmObject> stopItems) {
        routeIndexes = new ArrayList<>();
        stopIndexes = new ArrayList<>();
        matchedItems = new ArrayList<>();

        int i = 0;

        for (OrmObject ormObject : routeItems) {
            // Finds the first old object with an equal description; when several match, the
            // earliest one wins.
            OrmObject match = CollectionUtils.find(stopItems, new StopMatcher(this, ormObject));

            if (match != null) {
                // Writes the old object into the new list in place, which keeps any directions it
                // already loaded.
                routeItems.set(i, match);
                matchedItems.add(match);
            } else {
                routeIndexes.add(i);
            }

            i++;
        }

        for (i = 0; i < stopItems.size(); i++) {
            // contains relies on equals, so old objects written in above are found and skipped.
            if (routeItems.contains(stopItems.get(i))) continue;
            stopIndexes.add(i);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Nothing to do here
    }

    /**
     * Loads directions item by item starting at position. It recurses past items that already have
     * departure times, and each request's callback continues at the next index.
     */
    final void loadDirections(int position) {
        // Stops at the end of the list, while the session queue is not empty, when there is no
        // activity, or while the fragment is paused.
        if (items.size() <= position ||
                session.size() != 0 ||
                getActivity() == null ||
                !resumed) return;

        RouteInfo entry = (RouteInfo) items.get(position);

        // An item counts as loaded when its first direction has departure times; an item with no
        // directions at all is requested.
        if (entry.getDirections().size() > 0 &&
                ((RouteDirection) entry.getDirections().get(0)).getDepartureTimes() != null) {
            loadDirections(position + 1);
        } else {
            OrmApplication app = (OrmApplication) getActivity().getApplication();
            ErrorCallback<List<StopWrapper>> callback = new StopDetailCallback(this, entry, position);
            ErrorCallback<ErrorResult> errorCallback = new StopDetailErrorCallback(this);
            // Requests the stop detail by the item's description; StopDetailCallback resumes at
            // position + 1, while StopDetailErrorCallback ends the chain.
            StopRequests.loadStop(app, session, callback, errorCallback, ((RouteInfo) items.get(position)).getDescription(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has already run refresh before this flag is set.
        resumed = true;

        if (lastQuery != null) {
            String query = lastQuery;
            // Nulling lastQuery first lets onTextChanged pass its repeat check, so the same query
            // is searched again on every resume.
            lastQuery = null;
            onTextChanged(query, 0, 0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next loadDirections step return, which pauses direction
        // loading.
        resumed = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers SearchTypeHolder posts here while the fragment is attached; a switch to
     * the station search replays parked text.
     */
    public void onEvent(SearchTypeHolder searchTypeHolder) {
        if (searchTypeHolder.getSearchType() == SearchType.StationSearch) {
            refresh();
        }
    }

    /* (non-Javadoc)
     * @see nl.selvoto.travelguide.model.SyncListener#onChange(me.nortavel.ormsync.controller.TaskQueue)
     */
    @Override
    public void onChange(TaskQueue taskQueue) {
        // Only later loadData calls and loadDirections see the new queue.
        session = taskQueue;
    }
}
