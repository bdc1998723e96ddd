/*
 * Matches a Station whose station id equals the id given at construction, for commons-collections
 * lookups such as CollectionUtils.find.
 */
package nl.selvoto.travelguide.ui.activity;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Station;

class StationIdPredicate implements Predicate<Station> {
  final DepartureTimesChooseActivity activity;
  final String stationId;

  StationIdPredicate(DepartureTimesChooseActivity activity, String stationId) {
    this.activity = activity;
    this.stationId = stationId;
  }

  @Override
  public boolean evaluate(Station station) {
    // equals is called on the stored id, so a station whose id is null simply does not match.
    return stationId.equals(station.getStationId());
  }
}
