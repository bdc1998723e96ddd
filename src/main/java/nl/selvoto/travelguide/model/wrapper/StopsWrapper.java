/*
 * Holds a set of stops with their trips, parent stations and routes as an OrmObject with its own
 * table, all four lists under one relation name. The fields string nests route directions and
 * departure times under the stops.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

@SyncedModel(path = "timemachine/v1/stops",
    fields = "mTrips,mParentStations,mRoutes,mStops(mRouteDirections(mDepartureTimes))")
@Table(name = "stops_wrapper")
public class StopsWrapper extends OrmObject {
  /**
   * Used by all four list columns so they keep the same relation name.
   */
  private static final String RELATION_NAME_STOPS_WRAPPER = "relation_name_stops_wrapper";

  @Column(relationName = RELATION_NAME_STOPS_WRAPPER)
  @SyncedField
  List<Trip> mTrips;

  @Column(relationName = RELATION_NAME_STOPS_WRAPPER)
  @SyncedField
  List<Station> mParentStations;

  @Column(relationName = RELATION_NAME_STOPS_WRAPPER)
  @SyncedField
  List<Route> mRoutes;

  @Column(relationName = RELATION_NAME_STOPS_WRAPPER)
  @SyncedField
  List<Stop> mStops;

  public List<Trip> getTrips() {
    return mTrips;
  }

  public List<Station> getParentStations() {
    return mParentStations;
  }

  /**
   * Stores the given list itself, not a copy, so later changes to it show through
   * getParentStations.
   */
  public void setParentStations(ArrayList<Station> parentStations) {
    mParentStations = parentStations;
  }

  public List<Stop> getStops() {
    return mStops;
  }
}
