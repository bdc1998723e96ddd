/*
 * Holds one route direction together with its shapes, parent stations, routes and stops, as an
 * OrmObject with its own table. Only the stops and the route direction can be read through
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
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;

@SyncedModel(path = "timemachine/v1/route_directions/",
    fields = "mShapes,mRouteDirection,mParentStations,mRoutes,mStops")
@Table(name = "route_direction_wrapper")
public class RouteDirectionWrapper extends OrmObject {
  @Column(relationName = "relation_name_route_direction_wrapper")
  @SyncedField
  private List<Shape> mShapes;

  @Column(relationName = "relation_name_stop")
  @SyncedField
  private RouteDirection mRouteDirection;

  @Column(relationName = "relation_name_route_direction_wrapper")
  @SyncedField
  private List<Station> mParentStations;

  @Column(relationName = "relation_name_route_direction_wrapper")
  @SyncedField
  private List<Route> mRoutes;

  @Column(relationName = "relation_name_route_direction_wrapper")
  @SyncedField
  private List<Stop> mStops;

  /**
   * Leaves every field null, so callers of the getters must handle null until the object has been
   * filled.
   */
  public RouteDirectionWrapper() {

  }

  public List<Stop> getStops() {
    return mStops;
  }

  public RouteDirection getRouteDirection() {
    return mRouteDirection;
  }
}
