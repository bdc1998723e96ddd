package nl.selvoto.travelguide.ui.activity;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.model.Station;

class StationMatchPredicate implements c_2<Station> {
  final StopsMergeTask task;
  final Station station;

  StationMatchPredicate(StopsMergeTask task, Station station) {
    this.task = task;
    this.station = station;
  }

  /**
   * True when both stations share an id; this.station's id must be non-null.
   */
  @Override
  public boolean a(Station station) {
    return this.station.getStationId().equals(station.getStationId());
  }
}
