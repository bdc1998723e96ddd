/*
 * Binds one Alert into a row of a choice dialog, showing the cause as a title, the description and
 * the first time range. createView inflates the row and caches the three text views in fields.
 * bindView then fills those cached views from the adapter's item at the index, so createView must
 * run before bindView.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.AlertTimeRange;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class AlertChooseAdapter extends ListItemBinder<Alert> {

    private TextView titleView;
    private TextView descriptionView;
    private TextView timeView;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.alert_choose_dialog_item, parent, false);
        titleView = (TextView) view.findViewById(android.R.id.title);
        descriptionView = (TextView) view.findViewById(android.R.id.text1);
        timeView = (TextView) view.findViewById(android.R.id.text2);
        return view;
    }

    @Override
    public void bindView(View customView, ObjectListAdapter<Alert> objectListAdapter, int index) {
        titleView.setText(AlertUtils.getCauseResId(objectListAdapter.getItemAt(index).getCause()));
        descriptionView.setText(objectListAdapter.getItemAt(index).getDescription());

        // Only the first time range is shown. With no ranges the time view is hidden with GONE so
        // it takes no space. VISIBLE is set again in the other branch because an earlier bind may
        // have hidden it.
        if (objectListAdapter.getItemAt(index).getAlertTimeRanges().size() > 0) {
            timeView.setVisibility(View.VISIBLE);
            final AlertTimeRange time = objectListAdapter.getItemAt(index).getAlertTimeRanges().get(0);
            timeView.setText(DepartureTimeFormatter.formatTimeRange(timeView.getResources(), time.getStartAt(), time.getEndAt()));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }
}
