/*
 * Receives the lookup answer for one entry of the stop list, at index position. A station gets its
 * child stops and a stop gets its route directions. The list is then redrawn and the lookup for
 * the next index starts, so the entries are processed one after another.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

class StopLookupListener implements ErrorCallback<List<StopWrapper>>
{
	final int position;
	final RouteInfo entity;
	final MijnVeoliaStopChooseActivity activity;
	    
	StopLookupListener(
		MijnVeoliaStopChooseActivity activity,
		RouteInfo entity,
		int position
	)
	{
		this.activity = activity;
		this.entity = entity;
		this.position = position;
	}

	@Override
	public void onFailure(List<StopWrapper> stopWrappers)
	{
	    // Only the first wrapper is used, so the list must hold at least one.
	    StopWrapper stopWrapper = stopWrappers.get(0);

	    // When child stops are present but the entry is a plain Stop, nothing is copied and no
	    // directions are set.
	    if (stopWrapper.getChildStops() != null) {

	        if (entity instanceof Station)
	        {
	        	Station station = (Station)entity;
	            station.setStops(stopWrapper.getChildStops());
	        }//for stations
	    }
	    //for stops
	    else if (entity instanceof Stop && stopWrapper.getStop() != null) {
	    	Stop stop = (Stop)entity;
	        stop.setRouteDirections(stopWrapper.getStop().getDirections());
	    }

		// Runs whether or not any data was copied, so the chain always moves on to position + 1.
		activity.adapter.notifyDataSetChanged();
		activity.loadRouteDirectionsFrom(position + 1);
	}

}
