/*
 * Fills a row describing one leg of a trip: a tinted mode icon and name, the line number, the
 * direction, the first and last stop names, and the departure and arrival times. createView looks
 * up the views once, and bindView rewrites each of them for the leg at the given index. Walking
 * legs show one time per end, preferring a nonzero realtime value. Other legs let setTimeStyle
 * choose between a plain planned time, a struck-through planned time beside the realtime one, or a
 * cancelled label, based on each end's realtime state string. The filled texts are then joined
 * into the row's content description.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.util.DrawableTint;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.TripLegStyler;

public class TripLegListItem extends ListItemBinder<TripLeg> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    private ImageView modalityIcon;
    private TextView modalityType;
    private TextView modalityNumber;
    private TextView direction;
    private TextView departureLocation;
    private TextView arrivalLocation;
    private TextView departureTime;
    private TextView realtimeDeparture;
    private TextView arrivalTime;
    private TextView realtimeArrival;
    private View rootView;

    /**
     * Formats epoch milliseconds as 24-hour time in the device's default time zone, for example
     * 14:05.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.trip_leg_list_item, parent, false);
        rootView = view;

        modalityIcon = (ImageView) view.findViewById(android.R.id.icon);
        modalityType = (TextView)view.findViewById(ViewIds.txtvModalityType);
        modalityNumber = (TextView)view.findViewById(ViewIds.txtvModalityNumber);

        direction = (TextView)view.findViewById(ViewIds.txtvDirection);

        departureTime = (TextView)view.findViewById(ViewIds.txtvDepartureTime);
        realtimeDeparture = (TextView)view.findViewById(ViewIds.txtvRealtimeDepartureTime);
        departureLocation = (TextView)view.findViewById(ViewIds.txtvDepartureLocation);
        arrivalTime = (TextView)view.findViewById(ViewIds.txtvArrivalTime);
        realtimeArrival = (TextView)view.findViewById(ViewIds.txtvRealtimeArrivalTime);
        arrivalLocation = (TextView)view.findViewById(ViewIds.txtvArrivalLocation);

        return view;
    }

    @Override
    public void bindView(View view, ObjectListAdapter<TripLeg> objects, int index) {
        final TripLeg tripLeg = objects.getItemAt(index);

        // The mode picks the icon drawable, which is then tinted with the theme's icon color.
        modalityIcon.setImageDrawable(DrawableTint.tint(modalityIcon.getResources().getDrawable(ModalityMapper.modalityIconResFor(tripLeg.getMode())), modalityIcon.getResources().getColor(ColorResources.theme_rounded_icons)));
        modalityType.setText(ModalityMapper.modalityNameResFor(tripLeg.getMode()));
        TripLegStyler.styleTripLeg(modalityNumber, tripLeg, true);

        // With stops present, the direction uses the head sign, or falls back to the last stop's
        // name when no head sign is set; without stops, both direction and departure location are
        // cleared.
        if(tripLeg.getIntermediateStops().size() > 0) {
            if(tripLeg.getHeadSign() != null) {
                direction.setText(view.getResources().getString(Strings.direction_to, tripLeg.getHeadSign()));
            }
            else {
                direction.setText(view.getResources().getString(Strings.direction_to, ((TripLegStop) tripLeg.getIntermediateStops().get(tripLeg.getIntermediateStops().size() - 1)).getName()));
            }
            departureLocation.setText(((TripLegStop) tripLeg.getIntermediateStops().get(0)).getName());
        }
        else
        {
            direction.setText("");
            departureLocation.setText("");
        }

        if("WALK".equals(tripLeg.getMode())) {
            // A realtime time is used only when it is non-null and nonzero; otherwise the planned
            // time is shown.
            departureTime.setText(timeFormat.format(new Date(tripLeg.getRealtimeStartTime() != null && tripLeg.getRealtimeStartTime() != 0 ? tripLeg.getRealtimeStartTime() : tripLeg.getStartTime())));
            arrivalTime.setText(timeFormat.format(new Date(tripLeg.getRealtimeEndTime() != null && tripLeg.getRealtimeEndTime() != 0 ? tripLeg.getRealtimeEndTime() : tripLeg.getEndTime())));

			// A cancelled start replaces both times with the cancelled text, even though only the
			// start state is checked.
			if ("Cancelled".equals(tripLeg.getRealtimeStateStartTime())){
				departureTime.setText(Strings.trip_leg_cancelled);
				arrivalTime.setText(Strings.trip_leg_cancelled);
			}

            realtimeDeparture.setText("");
            // Clears any strike-through, light color or margin that setTimeStyle set when this row
            // last showed a non-walking leg.
            departureTime.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            departureTime.setTextColor(departureTime.getResources().getColor(ColorResources.text_color_dark));
            ((ViewGroup.MarginLayoutParams) departureTime.getLayoutParams()).rightMargin = 0;
            realtimeArrival.setText("");
            arrivalTime.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            arrivalTime.setTextColor(arrivalTime.getResources().getColor(ColorResources.text_color_dark));
            ((ViewGroup.MarginLayoutParams) arrivalTime.getLayoutParams()).rightMargin = 0;
        } else {
            // The realtime time replaces the planned one only when its state is "None". In the
            // "Offset" state the planned time stays here and setTimeStyle shows the realtime time
            // beside it. The state string is read only once a nonzero realtime time exists.
            departureTime.setText(timeFormat.format(new Date((tripLeg.getRealtimeStartTime() != null && tripLeg.getRealtimeStartTime() != 0 && tripLeg.getRealtimeStateStartTime().equals("None")) ? tripLeg.getRealtimeStartTime() : tripLeg.getStartTime())));
            arrivalTime.setText(timeFormat.format(new Date((tripLeg.getRealtimeEndTime() != null && tripLeg.getRealtimeEndTime() != 0 && tripLeg.getRealtimeStateEndTime().equals("None")) ? tripLeg.getRealtimeEndTime() : tripLeg.getEndTime())));

            setTimeStyle(departureTime, realtimeDeparture, tripLeg.getRealtimeStateStartTime(), tripLeg.getRealtimeStartTime());
            setTimeStyle(arrivalTime, realtimeArrival, tripLeg.getRealtimeStateEndTime(), tripLeg.getRealtimeEndTime());
        }

        // The arrival location is the last stop's name, or empty when the leg has no stops.
        if(tripLeg.getIntermediateStops().size() > 0)
            arrivalLocation.setText(((TripLegStop) tripLeg.getIntermediateStops().get(tripLeg.getIntermediateStops().size() - 1)).getName());
        else
            arrivalLocation.setText("");
        // The line number is spoken only when the styler left it visible, so a hidden number adds
        // nothing to the description.
        rootView.setContentDescription(rootView.getResources().getString(Strings.trip_leg_description, modalityType.getText(), (modalityNumber.getVisibility() == View.VISIBLE ? modalityNumber.getText() : ""), direction.getText(), departureLocation.getText(), departureTime.getText(), arrivalLocation.getText(), arrivalTime.getText()));
    }

    // Offset: planned time struck through next to the realtime one; Cancelled: cancelled text instead of a time.
    private void setTimeStyle(final TextView timeView, final TextView realtimeTimeView, final String type, final Long realtimeTime) {
        // An offset needs a nonzero realtime time; with 0 or null it falls through to the plain
        // style below.
        if ("Offset".equals(type) && realtimeTime != null && realtimeTime != 0) {
            realtimeTimeView.setText(timeFormat.format(new Date(realtimeTime)));
            ((ViewGroup.MarginLayoutParams) timeView.getLayoutParams()).rightMargin = timeView.getResources().getDimensionPixelSize(DimensionResources.margin_medium);
            timeView.setPaintFlags(timeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            timeView.setTextColor(timeView.getResources().getColor(ColorResources.text_color_light));
        } else if ("Cancelled".equals(type)) {
			// For a cancelled end, the cancelled text takes the realtime slot and the planned time
			// is blanked.
			realtimeTimeView.setText(Strings.trip_leg_cancelled);
            timeView.setText("");
			((ViewGroup.MarginLayoutParams) timeView.getLayoutParams()).rightMargin = 0;
		} else {
            // The default for any other state, including null, is the planned time alone in the
            // normal style.
            realtimeTimeView.setText("");
            timeView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			timeView.setTextColor(timeView.getResources().getColor(ColorResources.text_color_dark));
			((ViewGroup.MarginLayoutParams) timeView.getLayoutParams()).rightMargin = 0;
		}
    }
}
