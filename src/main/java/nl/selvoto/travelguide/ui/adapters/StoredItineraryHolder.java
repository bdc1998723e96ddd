/*
 * Binds a saved itinerary row. It shows a relative day label from the first leg's start time and
 * the origin and destination titles, or the current-location text when the planner request used
 * it. It then shows either the departure and arrival times or an action button, depending on
 * whether the last leg's end time is still in the future. The arrival title is anchored to the
 * left of whichever of those is shown.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class StoredItineraryHolder extends ListItemBinder<Itinerary>
{
	/**
	 * Shared by all holders; formats in the default time zone as 24-hour time, e.g. 9:05 pm as
	 * 21:05.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	private TextView dayView;
	private TextView departureTitleView;
	private TextView departureTimeView;
	private TextView arrivalTitleView;
	private TextView arrivalTimeView;
	private TextView actionView;
	
	@Override
	public View createView(final ViewGroup parent, final LayoutInflater layoutInflater)
	{
		View rootView = layoutInflater.inflate(Layout.stored_itinerary_list_item, parent, false);
		dayView = (TextView) rootView.findViewById(ViewIds.txtvDay);
		departureTitleView = (TextView) rootView.findViewById(ViewIds.txtvDepartureTitle);
		departureTimeView = (TextView) rootView.findViewById(ViewIds.txtvDepartureTime);
		arrivalTitleView = (TextView) rootView.findViewById(ViewIds.txtvArrivalTitle);
		arrivalTimeView = (TextView) rootView.findViewById(ViewIds.txtvArrivalTime);
		actionView = (TextView) rootView.findViewById(android.R.id.button1);
		return rootView;
	}

	@Override
	public void bindView(final View view, final ObjectListAdapter<Itinerary> adapter, final int position)
	{
		Itinerary itinerary = adapter.getItemAt(position);
		
		Calendar calendar = Calendar.getInstance();
		// Needs at least one leg, since get(0) throws on an empty list; the first leg's start time
		// in milliseconds sets the day.
		calendar.setTimeInMillis(((TripLeg) itinerary.getLegs().get(0)).getStartTime());
		// The label is derived by comparing the current time with the start day.
		dayView.setText(DepartureTimeFormatter.relativeDayLabel(view.getResources(), Calendar.getInstance(), calendar));
		if(itinerary.getPlannerRequest().isDepartureIsCurrentLocation())
		{
			departureTitleView.setText(Strings.current_location);
		}
		else
		{
			departureTitleView.setText(itinerary.getPlannerRequest().getFrom().getDescription());
		}
		if(itinerary.getPlannerRequest().isArrivalIsCurrentLocation())
		{
			arrivalTitleView.setText(Strings.current_location);
		}
		else
		{
			arrivalTitleView.setText(itinerary.getPlannerRequest().getTo().getDescription());
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrivalTitleView.getLayoutParams();
		// A trip whose last leg ends after now still shows its times; a trip that has ended shows
		// the action view instead.
		if(((TripLeg) itinerary.getLegs().get(itinerary.getLegs().size() - 1)).getEndTime() > Calendar.getInstance().getTimeInMillis())
		{
			departureTimeView.setVisibility(View.VISIBLE);
			arrivalTimeView.setVisibility(View.VISIBLE);
			actionView.setVisibility(View.GONE);
			
			departureTimeView.setText(timeFormat.format(new Date(((TripLeg) itinerary.getLegs().get(0)).getStartTime())));
			arrivalTimeView.setText(timeFormat.format(new Date(((TripLeg) itinerary.getLegs().get(itinerary.getLegs().size() - 1)).getEndTime())));
			
			// Each bind calls addRule on the same LayoutParams, and LEFT_OF holds a single anchor
			// id, so the newest call replaces the earlier anchor.
			params.addRule(RelativeLayout.LEFT_OF, arrivalTimeView.getId());
		}
		else
		{
			departureTimeView.setVisibility(View.GONE);
			arrivalTimeView.setVisibility(View.GONE);
			actionView.setVisibility(View.VISIBLE);
			
			params.addRule(RelativeLayout.LEFT_OF, actionView.getId());
		}
	}

	@Override
	public int getLayoutId()
	{
		// Always 0; the layout is chosen in createView.
		return 0;
	}
}
