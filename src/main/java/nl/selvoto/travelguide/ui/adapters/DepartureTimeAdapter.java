/*
 * Binds one DepartureTime into a departure row for the single RouteDirection given at
 * construction. createView inflates the row, drops its background when the config reports no
 * registration support, and caches every child view in fields. bindView then fills those views
 * from the item at the index. Route data comes from the constructor's direction, and trip data
 * from the departure's parsed trip. bindView casts the list adapter to the DepartureTimeAdapter of
 * the adapter package and does nothing while that adapter is not enabled.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.FeatureIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Trip;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class DepartureTimeAdapter extends ListItemBinder<DepartureTime> {

    private ImageView iconView;
    private TextView modalityTypeView;
    private RouteNumberView routeNumberView;
    private ImageView wheelchairView;
    private ImageView bikeView;
    private TextView directionView;
    private TextView timeUntilView;
    private TextView departureTimeView;
    private View dividerView;
    /**
     * Supplies the route for every row, and the head sign used when a departure has no parsed
     * trip.
     */
    private final RouteDirection direction;
    private View itemView;

    public DepartureTimeAdapter(RouteDirection direction) {
        this.direction = direction;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        itemView = inflater.inflate(Layout.departure_time_list_item, parent, false);
        // Passing 0 to setBackgroundResource removes the row's background drawable.
        if (!((TravelguideConfig) TravelguideConfig.getInstance()).supportsRegistration()) {
            itemView.setBackgroundResource(0);
        }
        iconView = (ImageView) itemView.findViewById(android.R.id.icon);
        modalityTypeView = (TextView) itemView.findViewById(ViewIds.txtvModalityType);
        routeNumberView = (RouteNumberView) itemView.findViewById(ViewIds.txtvModalityNumber);
        wheelchairView = (ImageView) itemView.findViewById(ViewIds.imgvWheelchair);
        bikeView = (ImageView) itemView.findViewById(ViewIds.imgvBike);
        directionView = (TextView) itemView.findViewById(ViewIds.txtvDirection);
        timeUntilView = (TextView) itemView.findViewById(ViewIds.txtvTimeUntil);
        departureTimeView = (TextView) itemView.findViewById(ViewIds.txtvDepartureTime);
        dividerView =  itemView.findViewById(ViewIds.vwDivider);
        return itemView;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View customView, final ObjectListAdapter<DepartureTime> objectListAdapter, int index) {
        // Any ObjectListAdapter that is not that package's DepartureTimeAdapter makes this cast
        // throw ClassCastException.
        if (((nl.selvoto.travelguide.adapter.DepartureTimeAdapter)objectListAdapter).isEnabled()) {
            final DepartureTime departureTime = objectListAdapter.getItemAt(index);
            final Route route = direction.getRoute();
            final Trip trip = departureTime.getParsedTrip();
            // The delay text, departure text and alpha are set before the route check, so a row
            // whose direction has no route still shows its times.
            DepartureTimeFormatter.setDelayText(departureTimeView, departureTime);
            DepartureTimeFormatter.setDepartureText(timeUntilView, departureTime);

            // Departed items are drawn at 40 percent opacity. Alpha is put back to 1 otherwise, so
            // a rebound row does not keep the faded look.
            if (DepartureTimeFormatter.isDeparted(departureTime)) {
                itemView.setAlpha(0.4f);
            } else {
                itemView.setAlpha(1f);
            }
            // If the route for this DepartureTime is not found, get out.
            if (route == null) {
                return;
            }

            iconView.setImageResource(ModalityMapper.modalityIconRes(route.getRouteType()));
            modalityTypeView.setText(ModalityMapper.modalityNameRes(route.getRouteType()));
            routeNumberView.setRoute(route);
            // The parsed trip's head sign wins, and the direction's own head sign is the fallback
            // when there is no trip.
            directionView.setText(customView.getResources().getString(Strings.direction_to,
                    trip != null ? trip.getHeadSign() : direction.getHeadSign()));

            wheelchairView.setVisibility((trip != null && trip.isWheelchairAccessible()) ? View.VISIBLE : View.GONE);
            // Only show the bike icon when it is supported and the trip allows bikes
            bikeView.setVisibility((trip != null && trip.getBikesAllowed() && bikeView.getResources().getBoolean(FeatureIds.feature_show_bikes_allowed)) ?
                    View.VISIBLE : View.GONE);
            // On the last row (index at least getCount() - 1) the divider is removed with GONE, so
            // it takes no space.
            dividerView.setVisibility(index >= objectListAdapter.getCount() -1 ? View.GONE : View.VISIBLE);
            // The spoken description joins, with spaces, the modality name, the route number's
            // description, the direction text and the delay text. It is built after those views
            // are filled, so it reads the texts just set.
            final String description = modalityTypeView.getText() + " " + routeNumberView.getContentDescription() + " " + directionView.getText() + " " + departureTimeView.getText();
            // don't do the set when it has not changed
            if (!description.equals(itemView.getContentDescription())) {
                itemView.setContentDescription(description);
            }
        }
    }
}
