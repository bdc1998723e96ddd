/*
 * Holds a station with its child stops, trips, routes and shapes as an OrmObject with its own
 * table. The fields string nests route directions and their departure times under the child stops.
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
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

@SyncedModel(path = "timemachine/v1/stops/",
    fields = "mChildStops(mRouteDirections(mDepartureTimes)),mTrips,mRoutes,mShapes,mStation")
@Table(name = "station_wrappers")
public class StationWrapper extends OrmObject {
  /**
   * The synced name is stop rather than station, so this field is tied to the entry named stop,
   * not to one named after the field.
   */
  @SyncedField(name = "stop")
  @Column
  Station mStation;

  @SyncedField
  @Column
  List<Stop> mChildStops;

  @SyncedField
  @Column
  List<Trip> mTrips;

  @SyncedField
  @Column
  List<Route> mRoutes;

  @SyncedField
  @Column
  List<Shape> mShapes;

  public List<Trip> getTrips() {
    return mTrips;
  }

  public Station getStation() {
    return mStation;
  }

  public List<Stop> getChildStops() {
    return mChildStops;
  }
}
