/*
 * Holds vehicle positions together with trips, routes, stops and parent stations as an OrmObject
 * synced from a route-direction path. Only the stops and the vehicle positions can be read through
 * getters.
 */
package nl.selvoto.travelguide.model.wrapper;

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
import nl.selvoto.travelguide.model.VehiclePosition;

@SyncedModel(path = "timemachine/v1/vehicle_positions/route_direction/",
    fields = "mTrips,mRoutes,mStops,mParentStations,mVehiclePositions")
@Table(name = "vehicle_positions_wrapper")
public class VehiclePositionsWrapper extends OrmObject {
  /**
   * None of these columns sets a relation name, unlike the shared names used in the other
   * wrappers.
   */
  @Column
  @SyncedField
  private List<Trip> mTrips;

  @Column
  @SyncedField
  private List<Route> mRoutes;

  @Column
  @SyncedField
  private List<Stop> mStops;

  @Column
  @SyncedField
  private List<Station> mParentStations;

  @Column
  @SyncedField
  private List<VehiclePosition> mVehiclePositions;

  public List<Stop> getStops() {
    return mStops;
  }

  public List<VehiclePosition> getVehiclePositions() {
    return mVehiclePositions;
  }
}
