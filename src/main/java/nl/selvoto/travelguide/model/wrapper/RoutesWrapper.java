/*
 * Groups route directions with the routes and agencies that come with them, as an OrmObject with
 * its own table whose three lists share one relation name. Only the route directions can be read
 * back through a getter.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.Agency;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;

@SyncedModel(path = "timemachine/v1/route_directions/search",
    fields = "mRoutes,mAgencies,mRouteDirections")
@Table(name = "routes_wrappers")
public class RoutesWrapper extends OrmObject {
  /**
   * Used by all three list columns below; one constant keeps their relation names from drifting
   * apart.
   */
  public static final String RELATION_NAME_ROUTES_WRAPPER = "relation_name_routes_wrapper";

  @SyncedField
  @Column(relationName = RELATION_NAME_ROUTES_WRAPPER)
  List<Agency> mAgencies;

  @SyncedField
  @Column(relationName = RELATION_NAME_ROUTES_WRAPPER)
  List<RouteDirection> mRouteDirections;

  @SyncedField
  @Column(relationName = RELATION_NAME_ROUTES_WRAPPER)
  List<Route> mRoutes;

  public RoutesWrapper() {

  }

  public List<RouteDirection> getRouteDirections() {
    return mRouteDirections;
  }
}
