package nl.selvoto.travelguide.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.OrmSyncConfig;

import nl.selvoto.travelguide.api.IdRequest;
import nl.selvoto.travelguide.api.PlacesRequest;
import nl.selvoto.travelguide.api.RouteOrStopRequest;
import nl.selvoto.travelguide.api.RouteRequest;
import nl.selvoto.travelguide.api.SearchRequest;
import nl.selvoto.travelguide.api.StopRequest;
import nl.selvoto.travelguide.api.SubscriptionRequest;
import nl.selvoto.travelguide.api.TravelguideRequest;
import nl.selvoto.travelguide.api.UrlRequest;
import nl.selvoto.travelguide.api.WeatherRequest;
import nl.selvoto.travelguide.model.Agency;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.AlertTimeRange;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceDetails;
import nl.selvoto.travelguide.model.GooglePlaceUsageCount;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.LudMessage;
import nl.selvoto.travelguide.model.PlannerRequest;
import nl.selvoto.travelguide.model.RealtimeInfo;
import nl.selvoto.travelguide.model.ResetPasswordResponse;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.model.TravelguideSyncUser;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.model.Trip;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.WeatherInfo;
import nl.selvoto.travelguide.model.location.ItineraryClickListener;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.model.wrapper.TripWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaLoginActivity;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.ui.fragment.MapDetailFragment;
import nl.selvoto.travelguide.ui.map.MarkerUpdater;
import nl.selvoto.travelguide.ui.map.VehicleMarkerUpdater;
import nl.selvoto.travelguide.veolia.adapter.TabPagerAdapter;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;
import nl.selvoto.travelguide.veolia.request.CallsRequest;
import nl.selvoto.travelguide.veolia.request.DefaultVeoliaRequest;
import nl.selvoto.travelguide.veolia.request.MijnVeoliaAuthRequest;
import nl.selvoto.travelguide.veolia.request.TravelguideUserRequest;
import nl.selvoto.travelguide.veolia.sync.GcmNotificationHandler;
import nl.selvoto.travelguide.veolia.sync.MijnVeoliaUserSync;
import nl.selvoto.travelguide.veolia.sync.TicketSync;

/**
 * The configuration of this app: database, tables, the REST client and store per synced model,
 * the operator's codes and keys, and the feature switches the screens ask for. The provider
 * TravelguideProvider names this class, so ProviderConfig.initialize creates it.
 */
public class TravelguideConfig extends OrmSyncConfig {

    /**
     * System property holding a server root such as http://127.0.0.1:8080 (no trailing slash).
     * When set, serverUrl puts it in place of scheme, host and port of every base URL.
     */
    public static final String SERVER_PROPERTY = "travelguide.server";

    public TravelguideConfig(Context context, String authority) {
        super(context, authority);
    }

    public static TravelguideConfig getCurrent() {
        return (TravelguideConfig) getInstance();
    }

    public static boolean isDebug() {
        return getCurrent().isDebugLogging();
    }

    /**
     * Returns url unchanged, or with scheme, host and port replaced by the SERVER_PROPERTY value;
     * "https://travelguide.example/x" becomes "http://127.0.0.1:8080/x".
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path);
    }

    @Override
    public boolean isDebugLogging() {
        return getEnvironment() != ENV_PRODUCTION;
    }

    @Override
    public boolean isErrorLogging() {
        return true;
    }

    @Override
    public String getDatabaseName() {
        return "travelguide.db";
    }

    /**
     * Version 5 and 6 are the steps of TripLegRealtimeMigration2 and RealtimeTablesMigration.
     */
    @Override
    public int getVersion() {
        return 6;
    }

    /**
     * Called from the ProviderConfig constructor, before any field of this class is set. The users
     * and the sync users are registered through their operator subclasses, which share the
     * parents' tables. VeoliaSubscription and VeoliaSubscriptionTimeRange use the same tables as
     * Subscription and SubscriptionTimeRange and are left out, as two classes may not claim one
     * table.
     */
    @Override
    public List<Class<?>> getEntityClasses() {
        return new ArrayList<Class<?>>(Arrays.<Class<?>>asList(Agency.class, Alert.class, AlertTimeRange.class,
                DepartureTime.class, EntitySelector.class, GooglePlace.class, GooglePlaceDetails.class,
                GooglePlaceUsageCount.class, Itinerary.class, LudMessage.class, PlannerRequest.class,
                RealtimeInfo.class, ResetPasswordResponse.class, Route.class, RouteDirection.class, Shape.class,
                Station.class, Stop.class, Subscription.class, SubscriptionTimeRange.class, Trip.class,
                TripLeg.class, TripLegStop.class, VehiclePosition.class, WeatherInfo.class, AlertsWrapper.class,
                RouteDirectionWrapper.class, RoutesWrapper.class, StationWrapper.class, StopWrapper.class,
                StopsWrapper.class, TripWrapper.class, VehiclePositionsWrapper.class, GCMNotification.class,
                MijnVeoliaUser.class, VeoliaSyncUser.class, VeoliaTicket.class, VeoliaUser.class));
    }

    /**
     * The stored device user, whose id goes into the mutations the stores create; null before the
     * first start has made one.
     */
    @Override
    public SyncSource detectBuildType(Context context) {
        return new Dao<>(context, TravelguideUser.class).first();
    }

    /**
     * Picks the client whose URL building fits the path of the model.
     */
    @Override
    protected AbstractRestClient createDefaultSyncer(Context context, MutationAggregation aggregate) {
        Class<?> type = aggregate.getObjectClass();
        if (type == MijnVeoliaUser.class) {
            return new MijnVeoliaAuthRequest(context, aggregate);
        } else if (type == VeoliaTicket.class) {
            return new CallsRequest(context, aggregate);
        } else if (type == GCMNotification.class) {
            return new TravelguideUserRequest(context, aggregate);
        } else if (TravelguideSyncUser.class.isAssignableFrom(type)) {
            return new DefaultVeoliaRequest(context, aggregate);
        } else if (Subscription.class.isAssignableFrom(type)) {
            return new SubscriptionRequest(context, aggregate);
        } else if (type == StopsWrapper.class) {
            return new SearchRequest(context, aggregate);
        } else if (type == StopWrapper.class || type == StationWrapper.class) {
            return new StopRequest(context, aggregate);
        } else if (type == RouteDirectionWrapper.class) {
            return new RouteRequest(context, aggregate);
        } else if (type == VehiclePositionsWrapper.class) {
            return new RouteOrStopRequest(context, aggregate);
        } else if (type == TripWrapper.class) {
            return new IdRequest(context, aggregate);
        } else if (type == GooglePlace.class || type == GooglePlaceDetails.class) {
            return new PlacesRequest(context, aggregate);
        } else if (type == WeatherInfo.class) {
            return new WeatherRequest(context, aggregate);
        } else if (type == PlannerRequest.class || type == ResetPasswordResponse.class) {
            return new UrlRequest(context, aggregate);
        }
        return new TravelguideRequest(context, aggregate);
    }

    /**
     * The operator's models have their own stores; file requests keep the library's.
     */
    @Override
    public <T extends OrmObject> ModelSyncLoader<T> createStore(Context context, MutationAggregation aggregation, BatchingResolver resolver) {
        Class<?> type = aggregation.getObjectClass();
        if (type == MijnVeoliaUser.class) {
            return new MijnVeoliaUserSync(context, aggregation, resolver);
        } else if (type == VeoliaTicket.class) {
            return new TicketSync(context, aggregation, resolver);
        } else if (type == GCMNotification.class) {
            return new GcmNotificationHandler(context, aggregation, resolver);
        } else if (type == FileRequest.class) {
            return super.createStore(context, aggregation, resolver);
        }
        return new TravelguideSyncLoader(this, context, aggregation, resolver);
    }

    /**
     * The map opens at lat, lng. The second flag is false at every call and changes nothing.
     */
    public MapController createHomeFragment(boolean addTouchTracker, boolean fullscreen, double lat, double lng) {
        MapDetailFragment fragment = MapDetailFragment.newInstance(addTouchTracker);
        fragment.animateCamera(new LatLng(lat, lng), 15f);
        return fragment;
    }

    public LatLng getDefaultLocation() {
        return new LatLng(52.09, 5.12);
    }

    public ItineraryClickListener getDefaultFilter() {
        return null;
    }

    /**
     * Switches the weather lookups on.
     */
    public boolean isOfflineSupported() {
        return true;
    }

    /**
     * True would show the update dialog at start.
     */
    public boolean isOfflineMode(Context context) {
        return false;
    }

    public FragmentPagerAdapter createPagerAdapter(FragmentManager fragmentManager, Context context) {
        return new TabPagerAdapter(fragmentManager, context);
    }

    public Class<? extends Activity> getProfileActivityClass() {
        return MijnVeoliaLoginActivity.class;
    }

    public MarkerUpdater getMarkerUpdater() {
        return new VehicleMarkerUpdater();
    }

    public boolean isTimeDetailEnabled() {
        return true;
    }

    public boolean supportsRegistration() {
        return true;
    }

    /**
     * The route types the detours list groups alerts by: bus, rail, and 998 for stop alerts.
     */
    public int[] getSyncTypes() {
        return new int[]{3, 2, 998};
    }

    public String getAgencyCode() {
        return "EXAMPLE";
    }

    public String getBrandCode() {
        return "EXAMPLE";
    }

    public String getAppId() {
        return "nl.selvoto.veolia";
    }

    public String getCertificateHash() {
        return "YOUR_CERTIFICATE_HASH";
    }

    public String getAppName() {
        return "travelguide";
    }

    public Class<? extends TravelguideSyncUser> getSyncUserClass() {
        return VeoliaSyncUser.class;
    }

    public TravelguideSyncUser newSyncUser() {
        return new VeoliaSyncUser();
    }

    public TravelguideUser createUser() {
        return new VeoliaUser();
    }

    /**
     * Keeps the value as the password of the stored device user, the key that signs the operator's
     * requests.
     */
    public void setUserToken(Context context, String token) {
        Dao<VeoliaUser> dao = new Dao<>(context, VeoliaUser.class);
        VeoliaUser user = dao.first();
        if (user != null) {
            user.setPassword(token);
            dao.update(user);
        }
    }

    public void saveSyncUser(Context context, TravelguideSyncUser user) {
        new Dao<>(context, VeoliaSyncUser.class).save((VeoliaSyncUser) user);
    }

    /**
     * Null: ProfileActivity signs up through the server itself.
     */
    public Intent getRegisterIntent(Activity activity) {
        return null;
    }

    public boolean isForgotPasswordEnabled() {
        return true;
    }

    /**
     * Null: forgotten passwords are reset in ResetPasswordActivity.
     */
    public String getForgotPasswordUrl() {
        return null;
    }

    public boolean isAnonymousAllowed() {
        return true;
    }

    public boolean hasWebLogin() {
        return false;
    }

    /**
     * The push sender id the device registers with.
     */
    public String getProjectNumber() {
        return "YOUR_PROJECT_NUMBER";
    }

    public String getMapsApiKey() {
        return "YOUR_MAPS_API_KEY";
    }

    public ProviderType getApiVersion() {
        return ProviderType.GO_ABOUT;
    }
}
