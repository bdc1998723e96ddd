/*
 * Fills one row of a list grouped by route id, showing a modality icon and name and a count of
 * that group's alerts, all read from a RouteAlertsAdapter. createView inflates the row and caches
 * its icon, title, count and divider views. bindView then reads the route id and alert list for
 * the index and writes them into those views, so createView must run first. The class extends
 * nothing, so callers invoke these methods directly.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.RouteAlertsAdapter;
import nl.selvoto.travelguide.util.ModalityMapper;

public class AlertTypeAdapter {

    private ImageView iconView;
    private TextView titleView;
    private TextView countView;
    private View dividerView;

    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.alert_type_list_item, parent, false);
        iconView = (ImageView) view.findViewById(android.R.id.icon);
        titleView = (TextView) view.findViewById(android.R.id.text1);
        countView = (TextView) view.findViewById(android.R.id.text2);
        dividerView =  view.findViewById(ViewIds.vwDivider);
        return view;
    }

    public void bindView(View customView, RouteAlertsAdapter routeAlertsAdapter, int index) {
        final int routeId = routeAlertsAdapter.getRouteId(index);
        iconView.setImageResource(ModalityMapper.modalityIconRes(routeAlertsAdapter.getRouteId(index)));
        titleView.setText(ModalityMapper.modalityNameRes(routeId));
        // Route id 998 counts its alerts with the disturbance strings, and every other id uses the
        // detour strings. In both cases a count of exactly one uses the singular string. Any other
        // count, zero included, is formatted into the plural string.
        if (998 ==  routeId) {
            if (routeAlertsAdapter.getAlertsForRoute(index).size() == 1) {
                countView.setText(customView.getResources().getString(Strings.one_disturbance));
            } else {
                countView.setText(customView.getResources().getString(Strings.amount_of_disturbances, routeAlertsAdapter.getAlertsForRoute(index).size()));
            }
        } else {
            if (routeAlertsAdapter.getAlertsForRoute(index).size() == 1) {
                countView.setText(customView.getResources().getString(Strings.one_detour));
            } else {
                countView.setText(customView.getResources().getString(Strings.amount_of_detours, routeAlertsAdapter.getAlertsForRoute(index).size()));
            }
        }

        // The divider is hidden on the last row, where index is at least getCount() - 1. INVISIBLE
        // keeps the divider's space, so the last row keeps the same height.
        dividerView.setVisibility(index >= routeAlertsAdapter.getCount() -1 ? View.INVISIBLE : View.VISIBLE);
    }

    public int getViewTypeCount() {
        return 0;
    }
}
