package nl.selvoto.travelguide.util;

import java.util.ArrayList;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

/**
 * Static utility class to link stops within the results of a stops request. Stops requests can
 * contain both a list of stations and a list of stops; each stop is added to the stops of its
 * parent station.
 */
public class StopLinker
{
	
	/**
	 * Every station gets a new empty stop list before any stop is added. This keeps repeated calls
	 * from duplicating stops, and it means the two loops must stay in this order.
	 */
	public static void linkWrapper( StopsWrapper wrapper )
	{
		// Without stations nothing is linked, and the stops loop is skipped as well.
		if ( wrapper.getParentStations() == null ) return;
		for ( Station s : wrapper.getParentStations() )
		{
			s.setStopsWrapper( wrapper );
			s.setStops( new ArrayList<Stop>() );
			s.setTrips( wrapper.getTrips() );
		}
		for ( Stop s : wrapper.getStops() )
		{
			// Stops without a parent station are left out of every station's list.
			if ( s.getParentStation() != null ) s.getParentStation().getStops().add( s );
		}
	}
	
}
