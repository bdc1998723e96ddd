/*
 * Predicate that keeps stations whose stop list is non-empty. It relies on
 * NearbyStopsTask.compute() having given every station a list first.
 */
package nl.selvoto.travelguide.util.resource;

import nl.selvoto.travelguide.model.Station;

class StationsWithStopsFilter implements org.apache.commons.collections4.Predicate<Station>
{
    final NearbyStopsTask task;

    StationsWithStopsFilter(NearbyStopsTask task)
    {
        this.task = task;
    }

    @Override
    public boolean evaluate(final Station station)
    {
        return station.getStops().size() > 0;
    }
}
