/*
 * Renders one travel plan in a recycler row. bindView looks up the row's child views and stores
 * them in fields, and bindData fills them from the Itinerary at the index, so bindView must run
 * first. Departure and arrival times come from the first and last legs through setTimeText. Legs
 * with a route short name become number badges. Transfer count, duration, fare, emission and a
 * spoken description built from the texts already set complete the row.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.ui.recycler.ObjectViewHolder;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.NumberFormats;
import nl.selvoto.travelguide.util.TripLegStyler;

public class ItineraryAdapter extends ObjectViewHolder<Itinerary> {

    /**
     * Formats 24-hour times with no leading zero on the hour, e.g. 9:05 or 17:30, in the default
     * time zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");

    private TextView departureTimeView;
    private TextView arrivalTimeView;
    private LinearLayout modalityNumbersLayout;
    private TextView transferTimesView;
    private TextView durationView;
    private TextView costsView;
    private TextView emissionView;
    private View itemView;

    public ItineraryAdapter(View view) {
        super(view);
    }

    @Override
    public void bindView(View view, List<Itinerary> list, int index) {
        itemView = view;
        departureTimeView = (TextView) view.findViewById(android.R.id.text1);
        arrivalTimeView = (TextView) view.findViewById(android.R.id.text2);
        modalityNumbersLayout = (LinearLayout) view.findViewById(ViewIds.llModalityNumbers);
        transferTimesView = (TextView) view.findViewById(ViewIds.txtvTransferTimes);
        durationView = (TextView) view.findViewById(ViewIds.txtvDuration);
        costsView = (TextView) view.findViewById(ViewIds.txtvCosts);
        emissionView = (TextView) view.findViewById(ViewIds.txtvEmission);
    }

    @Override
    public void bindData(List<Itinerary> object, int index) {
        final Itinerary planItem = object.get(index);
        final TripLeg firstTripLeg = planItem.getLegs().get(0);
        final TripLeg lastTripLeg = planItem.getLegs().get(planItem.getLegs().size() - 1);
        final long startTime = firstTripLeg.getStartTime();
        final long endTime = lastTripLeg.getEndTime();
        // The whole itinerary counts as cancelled only when realtime info exists and its
        // cancellations value equals "Cancellations". Both times then show as cancelled.
        boolean cancelled = planItem.getRealtimeInfo() != null && "Cancellations".equals(planItem.getRealtimeInfo().getCancellations());

        setTimeText(departureTimeView, firstTripLeg.getRealtimeStateStartTime(), firstTripLeg.getRealtimeStartTime(), startTime, cancelled);
        setTimeText(arrivalTimeView, lastTripLeg.getRealtimeStateEndTime(), lastTripLeg.getRealtimeEndTime(), endTime, cancelled);

        modalityNumbersLayout.removeAllViews();
        // Starting at -1 makes this the number of legs with a route short name, minus one. Three
        // such legs give 2 transfers. None gives -1, which is shown and spoken as 0.
        int transfers = -1;
        for (TripLeg info : planItem.getLegs())
            if (info.getRouteShortName() != null && !info.getRouteShortName().isEmpty()) {
                TextView modalityNumberItem = (TextView) LayoutInflater.from(modalityNumbersLayout.getContext())
                        .inflate(Layout.textview_modality_number, modalityNumbersLayout, false);
                TripLegStyler.styleTripLeg(modalityNumberItem, info, false);
                modalityNumbersLayout.addView(modalityNumberItem);
                transfers++;
            }

        transferTimesView.setText((transfers > 0 ? transfers : 0) + "x");
        durationView.setText(DepartureTimeFormatter.formatTimeDifference(startTime, endTime));
        // A fare of 1250 cents shows as 12.50, using the locale's decimal separator. A zero or
        // negative fare hides the view.
        if (planItem.getFullFareCents() > 0) {
            costsView.setVisibility(View.VISIBLE);
            costsView.setText(new DecimalFormat("0.00").format(planItem.getFullFareCents() / 100.0));
        } else {
            costsView.setVisibility(View.GONE);
        }
        // The emission value is divided by 1000 before formatting and gets a kg suffix, so 2500 is
        // formatted as 2.5.
        emissionView.setText(NumberFormats.createDecimalFormat().format(planItem.getEmission() / 1e3) + " kg");

        // Each timestamp is cut to whole minutes before subtracting, so 10:00:50 to 10:59:10
        // counts as 59 minutes. 135 minutes then split into 2 hours and 15 rest.
        final long minutes = endTime / 60000 - startTime / 60000;
        final long hours = minutes / 60;
        final long rest = minutes % 60;
        final int euros = planItem.getFullFareCents() / 100;
        final int cents = planItem.getFullFareCents() % 100;
        itemView.setContentDescription(itemView.getResources().getString(Strings.itinerary_description,
                departureTimeView.getText(),
                arrivalTimeView.getText(),
                transfers > 0 ? transfers : 0,
                durationView.getResources().getString(Strings.hours_minutes_description, hours, rest),
                String.format(costsView.getResources().getString(Strings.accessibility_cost), euros, cents)));
    }

    /**
     * A cancelled itinerary, or the state "Cancelled", shows the planned time struck through in
     * the realtime color. The state "Offset" with a nonzero realtime shows that time in the
     * realtime color. Anything else uses the dark color and shows realtime when nonzero, else
     * planned.
     */
    private void setTimeText(TextView view, String state, Long realtime, long planned, boolean cancelled) {
        if (cancelled || "Cancelled".equals(state)) {
            view.setTextColor(view.getResources().getColor(ColorResources.realtime_color));
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.setText(timeFormat.format(new Date(planned)));
        } else if ("Offset".equals(state) && realtime != null && realtime != 0) {
            view.setTextColor(view.getResources().getColor(ColorResources.realtime_color));
            // Setting the flags to ANTI_ALIAS_FLAG alone also clears a strike-through left on the
            // view by an earlier cancelled bind.
            view.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            view.setText(timeFormat.format(new Date(realtime)));
        } else {
            view.setTextColor(view.getResources().getColor(ColorResources.text_color_dark));
            view.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            view.setText(timeFormat.format(new Date(realtime == null || realtime == 0 ? planned : realtime)));
        }
    }
}
