/*
 * Groups alerts by route type for a list with one row per configured sync type. setAlerts rebuilds
 * the SparseArray with an empty list for each configured type and links the wrapper's alert
 * entities. It then files each alert under every distinct route type of its routes, and also under
 * key 998 when the alert has stops. Rows are bound by AlertTypeAdapter holders kept in each view's
 * tag.
 */
package nl.selvoto.travelguide.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.ui.adapters.AlertTypeAdapter;
import nl.selvoto.travelguide.util.AlertLoader;

public class RouteAlertsAdapter extends BaseAdapter {
    /**
     * Read once when the class loads; row i stands for routeIds[i].
     */
    public static final int[] routeIds = ((TravelguideConfig)TravelguideConfig.getInstance()).getSyncTypes();

    private AlertsWrapper alertsWrapper;

    protected SparseArray<List<Alert>> alertsByRoute = new SparseArray<>();

    @Override
    public Object getItem(int i) {
        return getAlertsForRoute(i);
    }

    @Override
    public int getCount() {
        // Zero until setAlerts first runs; after that it is the number of distinct configured
        // types, since every type gets a key.
        return alertsByRoute.size();
    }

    public List<Alert> getAlertsForRoute(int i) {
        // Returns null for a type that has no key in the array.
        return alertsByRoute.get(routeIds[i]);
    }

    public int getRouteId(int i) {
        return routeIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setAlerts(AlertsWrapper wrapper) {
        this.alertsWrapper = wrapper;

        alertsByRoute.clear();

        for(int type : routeIds) {
            alertsByRoute.put(type, new ArrayList<Alert>());
        }

        // Kept ahead of the loop below, which reads each alert's routes and stops.
        AlertLoader.linkAlertEntities(wrapper);

        for(Alert alert : wrapper.getAlerts()) {

            // Holds each route type once, so an alert with several routes of one type is added to
            // that type's list only once.
            List<Integer> addedTypes = new ArrayList<>();

            for(Route route : alert.getRoutes()) {
                if(!addedTypes.contains(route.getRouteType())) {

                    addedTypes.add(route.getRouteType());
                }
            }

            // Key 998 collects the alerts that concern stops
            if(alert.getStops().size() > 0) {
                // The list for 998 exists only when 998 is among the configured types; otherwise
                // stop alerts are not collected.
                if(alertsByRoute.get(998, null) != null)
                    alertsByRoute.get(998).add(alert);
            }

            for(int type : addedTypes) {

                // Route types missing from routeIds have no list, so their alerts are dropped.
                if (alertsByRoute.get(type) != null)
                    alertsByRoute.get(type).add(alert);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlertTypeAdapter holder;
        if(view == null) {
            // A holder is created once per inflated view and reused through the tag on later
            // binds.
            holder = newViewHolder(i);
            view = holder.createView(viewGroup, LayoutInflater.from(viewGroup.getContext()));
            view.setTag(holder);
        } else {
            holder = (AlertTypeAdapter) view.getTag();
        }

        holder.bindView(view, this, i);

        return view;
    }

    protected AlertTypeAdapter newViewHolder(int position) {
        return new AlertTypeAdapter();
    }

    @Override
    public int getItemViewType(int position) {
        return newViewHolder(position).getViewTypeCount();
    }
}
