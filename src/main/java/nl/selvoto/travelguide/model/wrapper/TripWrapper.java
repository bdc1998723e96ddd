/*
 * Holds one trip, with its departure times named in the fields string, and a list of stops, as an
 * OrmObject with its own table.
 */
package nl.selvoto.travelguide.model.wrapper;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Trip;

@SyncedModel(path = "timemachine/v1/trips/",
    fields = "mStops,mTrip(mDepartureTimes)")
@Table(name = "trip_wrapper")
public class TripWrapper extends OrmObject {

  /**
   * Both fields are public with no getters, so readers access them directly; each stays null until
   * filled.
   */
  @Column(relationName = "relation_name_trip_wrapper")
  @SyncedField
  public List<Stop> mStops;

  @Column(relationName = "relation_name_trip_wrapper")
  @SyncedField
  public Trip mTrip;
}
