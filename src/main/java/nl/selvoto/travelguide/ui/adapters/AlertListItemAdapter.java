/*
 * Binds one Alert into a list row showing a modality title, the alert's route numbers and its
 * header text. bindView writes to the views that createView cached in fields, so createView must
 * run first.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class AlertListItemAdapter extends ListItemBinder<Alert> {

    private TextView titleView;
    private RouteNumbersView routeNumbersView;
    private TextView descriptionView;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.alert_list_item, parent, false);
        titleView = (TextView) view.findViewById(android.R.id.title);
        routeNumbersView = (RouteNumbersView) view.findViewById(ViewIds.routeNumbersView);
        descriptionView = (TextView) view.findViewById(android.R.id.text1);
        return view;
    }

    @Override
    public void bindView(View customView, ObjectListAdapter<Alert> objectListAdapter, int index) {
        final Alert alert = objectListAdapter.getItemAt(index);
        // some will have routes... some will have stops
        if (alert.getRoutes().size() > 0) {
            titleView.setText(ModalityMapper.modalityNameRes(alert.getRoutes().get(0).getRouteType()));
        } else if (alert.getStops().size() > 0) {
            titleView.setText(ModalityMapper.modalityNameRes(998));
        } else {
            titleView.setText("");
        }

        routeNumbersView.setRoutes(alert.getRoutes());

        descriptionView.setText(alert.getHeader());
    }
}
