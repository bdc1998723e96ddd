/*
 * Shows one mode's alerts as a sorted card list and opens the alert detail screen when a card is
 * tapped. Instances come from newInstance, which stores a page number and a title in the
 * arguments. Each EventBus handler compares an incoming event value with that page number and, on
 * a match, posts flag events, retitles the action bar or pops the back stack. The public alerts
 * list has to be assigned before loadData runs, or the host activity is finished.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.adapter.AlertCardAdapter;
import nl.selvoto.travelguide.data2.BooleanFlag;
import nl.selvoto.travelguide.data2.CountHolder;
import nl.selvoto.travelguide.data2.EnabledFlag;
import nl.selvoto.travelguide.data2.IndexHolder;
import nl.selvoto.travelguide.data2.OffsetHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.activity.AlertDetailActivity;

import roboguice.inject.InjectView;

/**
 * Fragment used to show alerts filtered by one type of modality.
 */
public class AlertsByModeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @InjectView(android.R.id.list)
    ListView alertsList;

    private AlertCardAdapter alertsAdapter;

    /**
     * Set by whoever creates the fragment; loadData sorts this list in place by Alert's natural
     * ordering, so the caller's list is reordered too.
     */
    public List<Alert> alerts;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(Layout.fragment_alerts_by_mode, viewGroup, false);
    }

    @Override
    protected void setupViews() {
        // The adapter must exist before loadData calls replaceItems on it. The casts below need
        // the host to be an AppCompatActivity with a support action bar, or they throw.
        alertsAdapter = new AlertCardAdapter();
        alertsList.setAdapter(alertsAdapter);
        alertsList.setOnItemClickListener(this);

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString(
                "mode_title"));
    }

    @Override
    protected void loadData() {
        if (alerts != null) {
            Collections.sort(alerts);
            alertsAdapter.replaceItems(alerts);
        } else {
            // The "alerts" object is NULL, therefore we cannot display any alerts.
            getActivity().finish();
        }
    }

    @Override
    protected void filterContent() {
    }

    public static AlertsByModeFragment newInstance(int pageNumber, String title) {
        AlertsByModeFragment fragment = new AlertsByModeFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", pageNumber);
        args.putString("mode_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering subscribes the onEvent methods below by their parameter type; the flag
        // posted here is true while attached, and onDetach posts false.
        de.greenrobot.event.EventBus.getDefault().register(this);

        de.greenrobot.event.EventBus.getDefault().post(new BooleanFlag(true));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistered before the false flag is posted, so this fragment stops receiving events as
        // soon as it detaches.
        de.greenrobot.event.EventBus.getDefault().unregister(this);

        de.greenrobot.event.EventBus.getDefault().post(new BooleanFlag(false));
    }

    public void onEvent(IndexHolder event) {
        // getInt falls back to -1 when no section_number was stored, which is the case for a
        // fragment not built through newInstance.
        if (event.getIndex() == getArguments().getInt("section_number", -1)) {
            de.greenrobot.event.EventBus.getDefault().post(new BooleanFlag(true));
            de.greenrobot.event.EventBus.getDefault().post(new EnabledFlag(true));

            ((android.support.v7.app.AppCompatActivity) getActivity())
                    .getSupportActionBar().setTitle(getArguments().getString("mode_title"));
        }
    }

    public void onEvent(OffsetHolder event) {
        if (event.getOffset() == getArguments().getInt("section_number", -1)) {
            de.greenrobot.event.EventBus.getDefault().post(new BooleanFlag(false));
        }
    }

    public void onEvent(CountHolder event) {
        if (event.getCount() == getArguments().getInt("section_number", -1)) {
            // getFragmentManager returns null once the fragment is no longer attached, so the pop
            // is skipped then.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), AlertDetailActivity.class);
        // Position i indexes the adapter's items, which are the sorted alerts; the alert's id
        // travels under the alert_index extra.
        intent.putExtra("alert_index", alertsAdapter.getItemAt(i).getAlertId());
        startActivity(intent);
    }
}
