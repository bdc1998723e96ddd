/*
 * Shows route alerts per route in a list and opens a child detail fragment for a tapped route.
 * Alerts arrive as the sticky AlertsHolder event on the default EventBus. filterContent reads the
 * sticky copy, and onEvent(AlertsHolder) handles new posts, reloading once through AlertLoader on
 * a null result before showing a tappable error view. CountHolder and IndexHolder events whose
 * number equals this fragment's section_number argument drive back navigation and the action bar.
 * The fragment is registered on the bus from onAttach to onDetach.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.Anim;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.RouteAlertsAdapter;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.data2.CountHolder;
import nl.selvoto.travelguide.data2.EnabledFlag;
import nl.selvoto.travelguide.data2.IndexHolder;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.util.AlertLoader;
import nl.selvoto.travelguide.util.ModalityMapper;

import roboguice.inject.InjectView;

public class DetoursFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    @InjectView(value = android.R.id.list)
    ListView listView;

    @InjectView(tag = "txtvDownloadError")
    TextView errorView;

    @InjectView(tag = "pbLoading")
    ProgressBar loadingBar;

    /**
     * This is the number of automatic reloads left after a null alert result. onClick resets it to
     * 1, so each manual retry can be followed by one silent retry.
     */
    private int retriesLeft = 1;

    private RouteAlertsAdapter adapter;

    private TaskQueue syncHelper;

    /**
     * This is non-null while a route's alert detail is shown in the child container. filterContent
     * and the action bar logic branch on it.
     */
    private AlertsByModeFragment detailFragment;

    /**
     * The section number stored here is compared with the CountHolder and IndexHolder payloads to
     * decide whether an event is meant for this tab.
     */
    public static DetoursFragment newInstance(int sectionNumber)
    {
        DetoursFragment fragment = new DetoursFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(Layout.fragment_detours, container, false);
    }

    @Override
    protected void setupViews()
    {
        adapter = new RouteAlertsAdapter();

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The loading bar stands in for the empty list until alerts arrive. Later steps swap the
        // empty view for the error view.
        listView.setEmptyView(loadingBar);

        errorView.setOnClickListener(this);
    }

    @Override
    protected void loadData()
    {
    }

    @Override
    protected void filterContent()
    {
        // Only the top-level list is refreshed; while a detail fragment is open nothing here
        // changes.
        if (detailFragment == null)
        {
            listView.setVisibility(View.VISIBLE);

            if (EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null &&
                    EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null)
            {
                adapter.setAlerts(EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts());

                errorView.setVisibility(View.GONE);
                listView.setEmptyView(errorView);

                // A route type passed in the launching intent opens that route's detail once, with
                // the int used as the list position. The extra is then removed so a later refresh
                // does not reopen it.
                if (getActivity().getIntent().hasExtra("extra_route_type"))
                {
                    onItemClick(null, null,
                            getActivity().getIntent().getIntExtra("extra_route_type", 0), 0);

                    getActivity().getIntent().removeExtra("extra_route_type");
                }
            }
            else
            {
                loadingBar.setVisibility(View.GONE);
                listView.setEmptyView(errorView);
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        EventBus.getDefault().register(this);

        syncHelper = ((TabbedActivity) getActivity()).getSyncManager();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CountHolder event)
    {
        // For back handling, this pops the detail fragment if one is on the child back stack and
        // restores the list title. With nothing to pop, the activity finishes.
        if (event.getCount() == getArguments().getInt("section_number", -1))
        {
            if (getChildFragmentManager().popBackStackImmediate())
            {
                detailFragment = null;

                refresh();

                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Strings.title_section3);
            }
            else
            {
                getActivity().finish();
            }
        }
    }

    public void onEvent(IndexHolder event)
    {
        if (event.getIndex() == getArguments().getInt("section_number", -1))
        {
            // When this tab is selected, it posts EnabledFlag(true). It then shows the up arrow
            // only while a detail fragment is open, and resets the title only for the list.
            EventBus.getDefault().post(new EnabledFlag(true));

            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(detailFragment != null);

            if (detailFragment == null)
            {
                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Strings.title_section3);
            }
        }
    }

    public void onEvent(AlertsHolder event)
    {
        // A null alert list counts as a failed load. One retry is spent before the error view
        // replaces the loading bar as the empty view.
        if (event.getAlerts() != null)
        {
            adapter.setAlerts(event.getAlerts());

            errorView.setVisibility(View.GONE);
        }
        else if (retriesLeft > 0)
        {
            // The counter is decremented before reloading, so a second null result reaches the
            // error branch instead of reloading again.
            retriesLeft--;

            AlertLoader.loadAlerts(
                    (OrmApplication) getActivity().getApplication(),
                    ((TabbedActivity) getActivity()).getSyncManager(),
                    null);
        }
        else
        {
            loadingBar.setVisibility(View.GONE);
            listView.setEmptyView(errorView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Routes without alerts are ignored. filterContent calls this with null views, so only the
        // position is used.
        if (adapter.getAlertsForRoute(position).size() > 0)
        {
            detailFragment =
                    AlertsByModeFragment.newInstance(getArguments().getInt("section_number", -1),
                            getResources().getString(ModalityMapper.modalityNameRes(
                                    adapter.getRouteId(position))));
            detailFragment.alerts = adapter.getAlertsForRoute(position);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.setCustomAnimations(
                    Anim.slide_in_half_bottom, Anim.do_nothing_length_medium_anim_time,
                    Anim.do_nothing_length_medium_anim_time, Anim.slide_out_half_bottom);

            transaction.addToBackStack(null);

            transaction.replace(ViewIds.flTopView, detailFragment);

            transaction.commit();

            refresh();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == errorView)
        {
            // A manual retry restores the single automatic retry and shows the loading bar again
            // while alerts reload.
            retriesLeft = 1;

            AlertLoader.loadAlerts(
                    (OrmApplication) getActivity().getApplication(),
                    ((TabbedActivity) getActivity()).getSyncManager(),
                    null);

            errorView.setVisibility(View.GONE);
            listView.setEmptyView(loadingBar);
        }
    }
}
