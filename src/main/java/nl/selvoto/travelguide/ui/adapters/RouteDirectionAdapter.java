/*
 * Binds one RouteDirection into a row showing the shortened stop name, modality name, route
 * number, head sign and up to three departure times. A warning icon appears when alerts apply.
 * createView caches the views in fields and bindView fills them, so createView must run first.
 * Alerts come from the sticky AlertsHolder event on the default EventBus and are filtered by the
 * row's stop and direction.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.StopRequests;

public class RouteDirectionAdapter extends ListItemBinder<OrmObject> {

    private TextView nameView;
    private TextView firstTimeView;
    private TextView titleView;
    private RouteNumberView routeNumberView;
    private TextView secondTimeView;
    private TextView directionView;
    private TextView thirdTimeView;

    @Override
    public int getLayoutId() {
        return 1;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.route_direction_stop_combination_list_item, parent, false);
        nameView = (TextView) view.findViewById(android.R.id.title);
        firstTimeView = (TextView) view.findViewById(ViewIds.txtvTime1);
        titleView = (TextView) view.findViewById(android.R.id.text1);
        routeNumberView = (RouteNumberView) view.findViewById(ViewIds.txtvModalityNumber);
        secondTimeView = (TextView) view.findViewById(ViewIds.txtvTime2);
        directionView =  (TextView) view.findViewById(android.R.id.text2);
        thirdTimeView = (TextView) view.findViewById(ViewIds.txtvTime3);

        return view;
    }

    @Override
    public void bindView(View customView, ObjectListAdapter<OrmObject> objectListAdapter, int index) {
        // The list holds OrmObject, but the item at the index must be a RouteDirection, or the
        // cast throws ClassCastException.
        RouteDirection routeDirection = (RouteDirection) objectListAdapter.getItems().get(index);

        nameView.setText(StopRequests.shortenStationName(routeDirection.getStop().getName()));
        titleView.setText(ModalityMapper.modalityNameRes(routeDirection.getRoute().getRouteType()));
        routeNumberView.setRoute(routeDirection.getRoute());
        directionView.setText(directionView.getResources().getString(Strings.direction_to, routeDirection.getHeadSign()));

        // A negative index means there is no departure to show. In that case the loop below clears
        // all three time views.
        final int departureIndex = DepartureTimeFormatter.indexOfDeparture(routeDirection.getDepartureTimes(), 0);

        // show up to three departures, starting at the first upcoming one
        for (int i = departureIndex >= 0 ? departureIndex : 0; i < (departureIndex >= 0 ? departureIndex + 3 : 3) ; i++) {
            // Slots map to loop positions counted from the start: start goes to the first view,
            // start + 1 to the second, start + 2 to the third. With departureIndex 4 and six
            // departures, indices 4 and 5 are filled and index 6, past the end, clears the third
            // slot. With departureIndex -1, i runs from 0 to 2 and every slot is cleared.
            TextView view = i == (departureIndex >= 0 ? departureIndex : 0) ? firstTimeView : i == (departureIndex >= 0 ? departureIndex + 1 : 1) ? secondTimeView : thirdTimeView;
            if (i < routeDirection.getDepartureTimes().size() && departureIndex >= 0 ) {
                DepartureTimeFormatter.setDepartureText(view, routeDirection.getDepartureTimes().get(i));
            } else {
                // The compound drawable is cleared along with the text, so no icon from an earlier
                // bind stays on an empty slot.
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                view.setText("");
            }
        }

        // With no sticky holder or no alerts, the warning icon is removed, so a rebound row never
        // keeps an old warning.
        if (EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null && EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null) {
            AlertsWrapper alerts = EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts();
            if (alerts != null && AlertUtils.filterByStopAndDirection(routeDirection.getStop(), routeDirection, alerts.getAlerts()).size() > 0) {
                directionView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_warning, 0, 0, 0);
            } else {
                directionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            directionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
