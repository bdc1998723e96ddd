package nl.selvoto.travelguide.adapter;

import d.a.a.a.c_2;
import nl.selvoto.travelguide.model.Station;

class StationNameMatcher implements c_2<Station>
{
	final StopInfoWindowAdapter outer;
	final String stopName;

	StationNameMatcher(StopInfoWindowAdapter outer, String stopName)
	{
		this.outer = outer;
		this.stopName = stopName;
	}

	/**
	 * Case-sensitive match on the station id; a null stopName throws here.
	 */
	public boolean a(final Station pT)
	{
		return stopName.equals(pT.getStationId());
	}
}
