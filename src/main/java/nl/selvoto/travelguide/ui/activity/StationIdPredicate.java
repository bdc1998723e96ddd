package nl.selvoto.travelguide.ui.activity;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.model.Station;

class StationIdPredicate implements c_2<Station> {
  final DepartureTimesChooseActivity activity;
  final String stationId;

  StationIdPredicate(DepartureTimesChooseActivity activity, String stationId) {
    this.activity = activity;
    this.stationId = stationId;
  }

  /**
   * Matches by id; a null stationId throws, while a station with a null id just fails.
   */
  @Override
  public boolean a(Station station) {
    return stationId.equals(station.getStationId());
  }
}
