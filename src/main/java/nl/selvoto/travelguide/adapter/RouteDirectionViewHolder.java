/*
 * Binds one route direction row. createView inflates the layout once and keeps each child view in
 * a field; bindView then fills them for the item at the given position. findDepartureAfter, called
 * with 120000 ms (2 * 60 * 1000), picks the departure that supplies the time texts and the trip,
 * and dims the row once it has departed. Without such a departure the time fields are cleared.
 * Route details, the alert warning icon, the accessibility icons and the spoken description are
 * set only when the route is non-null.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.FeatureIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Trip;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class RouteDirectionViewHolder extends ListItemBinder<RouteDirection> {

    private ImageView modalityIcon;
    private TextView modalityType;

    private RouteNumberView routeNumber;
    private ImageView wheelchairIcon;
    private ImageView bikeIcon;

    private TextView direction;

    private TextView timeUntil;
    private TextView departureTime;

    private View divider;

    /**
     * Kept from createView so bindView can change the row's alpha; bindView needs createView to
     * have run first on the same instance.
     */
    private View root;

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        root = inflater.inflate(Layout.station_route_direction_list_item, parent, false);

        modalityIcon = (ImageView)root.findViewById(android.R.id.icon);
        modalityType = (TextView)root.findViewById(ViewIds.txtvModalityType);

        routeNumber = (RouteNumberView)root.findViewById(ViewIds.txtvModalityNumber);
        wheelchairIcon = (ImageView)root.findViewById(ViewIds.imgvWheelchair);
        bikeIcon = (ImageView)root.findViewById(ViewIds.imgvBike);

        direction = (TextView)root.findViewById(ViewIds.txtvDirection);

        timeUntil = (TextView)root.findViewById(ViewIds.txtvTimeUntil);
        departureTime = (TextView)root.findViewById(ViewIds.txtvDepartureTime);

        divider = root.findViewById(ViewIds.vwDivider);

        return root;
    }

    @Override
    public void bindView(View view, ObjectListAdapter<RouteDirection> adapter, int position) {
        RouteDirection routeDirection = adapter.getItemAt(position);

        Route route = routeDirection.getRoute();

        Trip trip = null;

        // A null or empty departure list takes the same clearing path as finding no departure.
        if (routeDirection.getDepartureTimes() != null && routeDirection.getDepartureTimes().size() > 0) {
            DepartureTime time = DepartureTimeFormatter.findDepartureAfter(routeDirection.getDepartureTimes(), 2 * 60 * 1000);

            if(time != null) {
                trip = time.getParsedTrip();

                DepartureTimeFormatter.setDelayText(departureTime, time);
                DepartureTimeFormatter.setDepartureText(timeUntil, time);

                // Alpha is set in every branch because rows are recycled; otherwise a dimmed row
                // would stay dimmed for a later item.
                if (DepartureTimeFormatter.isDeparted(time))
                    root.setAlpha(0.4f);
                else
                    root.setAlpha(1f);
            }
            else {
                departureTime.setText("");
                timeUntil.setText("");
                // Removes any compound drawable that a recycled row still shows on timeUntil.
                timeUntil.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                root.setAlpha(1f);
            }
        } else {
            departureTime.setText("");
            timeUntil.setText("");
            timeUntil.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            root.setAlpha(1f);
        }

        // With a null route none of the fields below are set, so a recycled row keeps the previous
        // item's route, icons and description.
        if (route != null) {
            modalityIcon.setImageResource(ModalityMapper.modalityIconRes(route.getRouteType()));
            modalityType.setText(ModalityMapper.modalityNameRes(route.getRouteType()));

            routeNumber.setRoute(route);
            // Uses the head sign of the departure's trip, falling back to the direction's own head
            // sign when no departure was found.
            direction.setText(view.getResources().getString(Strings.direction_to, trip != null ? trip.getHeadSign() : routeDirection.getHeadSign()));

            // When no sticky AlertsHolder event exists, or it carries no alerts, the warning icon
            // is cleared.
            if(de.greenrobot.event.EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null && de.greenrobot.event.EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null) {

                AlertsWrapper wrapper = de.greenrobot.event.EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts();
                // The icon shows only when the direction has a stop and at least one alert matches
                // both that stop and this direction.
                if (wrapper != null && routeDirection.getStop() != null && AlertUtils.filterByStopAndDirection(routeDirection.getStop(), routeDirection, wrapper.getAlerts()).size() > 0) {
                    direction.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_warning, 0, 0, 0);
                } else {
                    direction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                direction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            wheelchairIcon.setVisibility((trip != null && trip.isWheelchairAccessible() ? View.VISIBLE : View.GONE));

            // The bike icon also needs the feature_show_bikes_allowed boolean resource to be true.
            bikeIcon.setVisibility((trip != null && trip.getBikesAllowed() && bikeIcon.getResources().getBoolean(FeatureIds.feature_show_bikes_allowed) ? View.VISIBLE : View.GONE));

            // Hides the divider on the last row only; with 5 items, position 4 has none and
            // positions 0 to 3 show one.
            divider.setVisibility((position < adapter.getCount() - 1) ? View.VISIBLE : View.GONE);

            // Built from the texts set above, so it must come after them; the connecting words are
            // literals, not string resources.
            root.setContentDescription(modalityType.getText() + " " + routeNumber.getContentDescription() + ", " + direction.getText() + ", Vertrekt over " + timeUntil.getContentDescription() + " om " + departureTime.getText());
        }
    }

    @Override
    public int getLayoutId() {
        // Returns 0; the layout this binder uses is the one inflated in createView.
        return 0;
    }
}
