/*
 * Searches route directions as the user types and lists the results; clicking an item opens its
 * detail screen. Typed text reaches onTextChanged, which searches only while the sticky
 * SearchTypeHolder on the EventBus is a route direction search. Otherwise the text is parked in
 * pendingQuery, and filterContent replays it when refresh runs on resume or on a matching search
 * type event. A search sends the trimmed, lowercased text to each loader with a
 * RoutesSearchCallback and a RoutesErrorCallback, which fill the adapter or show the download
 * error view. lastQuery ties the fragment to those callbacks so that answers to stale queries are
 * dropped.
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

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.adapter.RouteDirectionAdapter;
import nl.selvoto.travelguide.data2.SearchType;
import nl.selvoto.travelguide.data2.SearchTypeHolder;
import nl.selvoto.travelguide.loader.BaseLoader;
import nl.selvoto.travelguide.loader.RoutesLoader;
import nl.selvoto.travelguide.model.SyncListener;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.ui.activity.RouteDirectionDetailActivity;

import de.greenrobot.event.EventBus;

import roboguice.inject.InjectView;

public class RouteDirectionChooseFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SyncListener {
    @InjectView(value = android.R.id.icon)
    ImageView emptyImage;
    @InjectView(value = android.R.id.list)
    ListView listView;
    @InjectView(tag = "txtvDownloadError")
    TextView downloadErrorView;

    /**
     * Last text received while another search type was active. It is never cleared, so every
     * refresh tries it again, though lastQuery stops a repeat of the same text.
     */
    private CharSequence pendingQuery;
    /**
     * Null until onChange is called, and set only there.
     */
    private TaskQueue session;
    private List<BaseLoader> loaders = new ArrayList<>();

    /**
     * Normalised text of the newest search. RoutesSearchCallback compares against it to ignore
     * answers to older queries, and an empty string marks a cleared field.
     */
    String lastQuery;
    RoutesWrapper routesWrapper;
    RouteDirectionAdapter adapter;

    /**
     * Creates the fragment with the section number stored under "section_number" in its arguments.
     */
    public static RouteDirectionChooseFragment newInstance(int sectionNumber) {
        RouteDirectionChooseFragment fragment = new RouteDirectionChooseFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(Layout.fragment_route_direction_choose, container, false);
    }

    @Override
    protected void setupViews() {
        adapter = new RouteDirectionAdapter();
        listView.setDivider(getResources().getDrawable(DrawableIds.inset_divider));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyImage);
    }

    @Override
    protected void loadData() {
        // Each view creation replaces the loaders with a single new one, and every search goes to
        // all loaders in the list. The loader gets the session known at this moment.
        loaders.clear();
        loaders.add(new RoutesLoader((OrmApplication) getActivity().getApplication(), session));
    }

    /**
     * Replays the parked query as if it had just been typed; does nothing when no text arrived
     * while another search type was active.
     */
    @Override
    protected void filterContent() {
        if (pendingQuery != null) {
            onTextChanged(pendingQuery, 0, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), RouteDirectionDetailActivity.class);
            // The clicked position indexes the adapter directly; the route direction and its stop
            // are sent as separate extras.
            intent.putExtra("extra_route_direction", adapter.getItemAt(arg2));
            intent.putExtra("extra_route_direction_stop", adapter.getItemAt(arg2).getStop());
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // With no sticky SearchTypeHolder, or with a different search type, nothing is searched
        // and the text goes to pendingQuery.
        if (EventBus.getDefault().getStickyEvent(SearchTypeHolder.class) != null &&
                EventBus.getDefault().getStickyEvent(SearchTypeHolder.class).getSearchType() == SearchType.RouteDirectionSearch) {
            String trimmedQuery = query.toString().trim().toLowerCase();

            // Example: typing "Bus " after "bus" trims and lowercases to "bus", which equals
            // lastQuery, so no new search starts; only empty text or a new value acts.
            if (!trimmedQuery.isEmpty() && !trimmedQuery.equals(lastQuery)) {
                lastQuery = trimmedQuery;

                // One flag is shared by the callbacks of every loader for this search, so the
                // first answer clears the old list and later answers append to it.
                final boolean[] hasResults = { false };

                String queryString = query.toString().trim().toLowerCase();
                ErrorCallback<List<RoutesWrapper>> callback = new RoutesSearchCallback(this, queryString, hasResults);
                ErrorCallback<ErrorResult> errorCallback = new RoutesErrorCallback(this);

                // Every loader gets the same pair of callbacks; loadData keeps exactly one loader.
                for (BaseLoader loader : loaders) {
                    loader.load(queryString, callback, errorCallback);
                }
            } else if (trimmedQuery.isEmpty()) {
                // Clearing the field empties the list and resets lastQuery, so typing the previous
                // text again starts a new search.
                adapter.clear();
                lastQuery = "";
            }
        } else {
            pendingQuery = query;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Nothing to do here
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering on attach and unregistering on detach limits SearchTypeHolder events to the
        // time the fragment has an activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for SearchTypeHolder events; a switch to the route direction search
     * replays any parked query through refresh.
     */
    public void onEvent(SearchTypeHolder searchTypeHolder) {
        if (searchTypeHolder.getSearchType() == SearchType.RouteDirectionSearch) {
            refresh();
        }
    }

    /* (non-Javadoc)
     * @see nl.selvoto.travelguide.model.SyncListener#onChange(me.nortavel.ormsync.controller.TaskQueue)
     */
    @Override
    public void onChange(TaskQueue taskQueue) {
        // Only the field changes; loaders already built keep the queue they were given until
        // loadData runs again.
        session = taskQueue;
    }
}
