/*
 * Holds one stop with its child stops, trips, routes and shapes as an OrmObject with its own
 * table. The fields string nests route directions and their departure times under both the stop
 * and its child stops, and getters expose every list but the routes.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

@SyncedModel(path = "timemachine/v1/stops/",
    fields = "mChildStops(mRouteDirections(mDepartureTimes)),mTrips,mRoutes,mShapes,mStop(mRouteDirections(mDepartureTimes))")
@Table(name = "stop_wrappers")
public class StopWrapper extends OrmObject {
  /**
   * Has a relation name of its own, apart from the one shared by trips, routes and shapes, while
   * mChildStops sets none.
   */
  @Column(relationName = "relation_name_stop_stop_wrapper")
  @SyncedField
  Stop mStop;

  @Column
  @SyncedField
  List<Stop> mChildStops;

  @Column(relationName = "relation_name_stop_wrapper")
  @SyncedField
  List<Trip> mTrips;

  @Column(relationName = "relation_name_stop_wrapper")
  @SyncedField
  List<Route> mRoutes;

  @Column(relationName = "relation_name_stop_wrapper")
  @SyncedField
  List<Shape> mShapes;

  public List<Trip> getTrips() {
    return mTrips;
  }

  public Stop getStop() {
    return mStop;
  }

  public List<Stop> getChildStops() {
    return mChildStops;
  }

  public List<Shape> getShapes() {
    return mShapes;
  }
}
