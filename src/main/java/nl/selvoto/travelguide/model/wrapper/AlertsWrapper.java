package nl.selvoto.travelguide.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Stop;

/**
 * Parcelable so it can be passed in a Parcel. The parcel holds the superclass state, then routes,
 * then stops, then alerts, in that order.
 */
@SyncedModel(path = "timemachine/v1/alerts",
    fields = "mAlerts(mEntitySelectors,mAlertTimeRanges),mRoutes,mStops")
@Table(name = "alerts_wrapper")
public class AlertsWrapper extends OrmObject implements Parcelable {
  public static final Parcelable.Creator<AlertsWrapper> CREATOR = new AlertsWrapperCreator();

  @Column
  @SyncedField
  private List<Alert> mAlerts;

  @Column(relationName = "relation_name_alerts_wrapper")
  @SyncedField
  private List<Route> mRoutes;

  @Column(relationName = "relation_name_alerts_wrapper")
  @SyncedField
  private List<Stop> mStops;

  public List<Alert> getAlerts() {
    return mAlerts;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Superclass state goes first so the Parcel constructor can read it back with super(in) before
    // the lists.
    super.writeToParcel(dest, flags);
    dest.writeTypedList(mRoutes);
    dest.writeTypedList(mStops);
    dest.writeTypedList(mAlerts);
  }
  
  public AlertsWrapper() {
    
  }
  
  /**
   * Reads must mirror writeToParcel exactly: superclass, routes, stops, alerts. Swapping the lists
   * would hand stop data to Route.CREATOR.
   */
  AlertsWrapper(Parcel in) {
    super(in);
    // readTypedList fills an existing list, so a fresh one is made first.
    mRoutes = new ArrayList<>();
    in.readTypedList(mRoutes, Route.CREATOR);
    mStops = new ArrayList<>();
    in.readTypedList(mStops, Stop.CREATOR);
    mAlerts = new ArrayList<>();
    in.readTypedList(mAlerts, Alert.CREATOR);
  }
}
