/*
 * Predicate that keeps only stops whose parent station id is null. NearbyStopsTask uses it to list
 * the stops that are not grouped under a station.
 */
package nl.selvoto.travelguide.util.resource;

import nl.selvoto.travelguide.model.Stop;

class OrphanStopFilter implements org.apache.commons.collections4.Predicate<Stop>
{
    final NearbyStopsTask task;

    OrphanStopFilter(NearbyStopsTask task)
    {
        this.task = task;
    }

    @Override
    public boolean evaluate(final nl.selvoto.travelguide.model.Stop stop)
    {
        return stop.getParentStationId() == null;
    }
}
