/*
 * Orders departure times by their effective time, earliest first: the realtime timestamp when it
 * is set and positive, otherwise the scheduled timestamp.
 */
package nl.selvoto.travelguide.ui.adapters;

import java.util.Comparator;

import nl.selvoto.travelguide.model.DepartureTime;

class DepartureTimeComparator implements Comparator
{
	final StationSearchHolder owner;

	DepartureTimeComparator(final StationSearchHolder holder)
	{
		owner = holder;
	}

	public int compare(Object compare1, Object compare2)
	{
		return compareTimes((DepartureTime) compare1, (DepartureTime) compare2);
	}
	
	public int compareTimes(final DepartureTime compare1, final DepartureTime compare2)
	{
		// A null or non-positive realtime value counts as no live data, so the scheduled time is
		// used; e.g. realtime 0 with scheduled 1000 compares as 1000.
		long time1 = compare1.getRealtimeDepartureTimestamp() == null || compare1.getRealtimeDepartureTimestamp() <= 0 ? compare1.getDepartureTimestamp() : compare1.getRealtimeDepartureTimestamp();
		long time2 = compare2.getRealtimeDepartureTimestamp() == null || compare2.getRealtimeDepartureTimestamp() <= 0 ? compare2.getDepartureTimestamp() : compare2.getRealtimeDepartureTimestamp();

		// Explicit comparisons return -1, 0 or 1 from the long values, without narrowing a long
		// difference to int.
		if(time1 < time2)
		{
			return -1;
		}
		else if(time1 > time2)
		{
			return 1;
		}

		return 0;
	}
}
