/*
 * Predicate that picks the station whose station id equals the given stop string; the info-window
 * adapter uses it to find a marker's station.
 */
package nl.selvoto.travelguide.adapter;

import org.apache.commons.collections4.Predicate;
import nl.selvoto.travelguide.model.Station;

class StationNameMatcher implements Predicate<Station>
{
	final StopInfoWindowAdapter outer;
	final String stopName;

	StationNameMatcher(StopInfoWindowAdapter outer, String stopName)
	{
		this.outer = outer;
		this.stopName = stopName;
	}

	public boolean evaluate(final Station pT)
	{
		return stopName.equals(pT.getStationId());
	}
}
