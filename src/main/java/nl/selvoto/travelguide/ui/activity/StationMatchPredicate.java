/*
 * Matches a Station with the same station id as the reference station; StopsMergeTask uses it to
 * test whether a parent station is already listed.
 */
package nl.selvoto.travelguide.ui.activity;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Station;

class StationMatchPredicate implements Predicate<Station> {
  final StopsMergeTask task;
  final Station station;

  StationMatchPredicate(StopsMergeTask task, Station station) {
    this.task = task;
    this.station = station;
  }

  @Override
  public boolean evaluate(Station station) {
    return this.station.getStationId().equals(station.getStationId());
  }
}
