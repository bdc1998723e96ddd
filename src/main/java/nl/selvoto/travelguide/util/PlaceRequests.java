package nl.selvoto.travelguide.util;

import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;
import me.nortavel.ormprovider.util.JsonWrapper;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceDetails;

/**
 * Builds Google Places request parameters and queues each request as a sync task.
 */
public class PlaceRequests {

    /** Load all of the google places that match the given search term
     * @param application ORMSync application class
     * @param syncManager The Google Places sync manager
     * @param success Callback when search returns successfully
     * @param fail Callback when search fails
     * @param searchTerm The search term for google places
     * @return The sync task
     */
    public static SyncTask<GooglePlace> searchPlaces(OrmApplication application, TaskQueue syncManager,
                                                     ErrorCallback<List<GooglePlace>> success,
                                                     final ErrorCallback<ErrorResult> fail,
                                                     String searchTerm)
    {

        // Restricts results to Dutch-language text and to places in the Netherlands.
        final JsonWrapper json = new JsonWrapper()
                .accumulate("input", searchTerm)
                .accumulate("language", "nl")
                .accumulate("sensor", "true")
                .accumulate("key", ((TravelguideConfig) TravelguideConfig.getInstance()).getMapsApiKey())
                .accumulate("components", "country:nl");

        if(((TravelguideConfig) TravelguideConfig.getInstance()).getDefaultLocation() != null) {
            json.accumulate("location", ((TravelguideConfig) TravelguideConfig.getInstance()).getDefaultLocation().latitude + "," + ((TravelguideConfig) TravelguideConfig.getInstance()).getDefaultLocation().longitude);
            json.accumulate("radius", Integer.valueOf(10000));
        }

        final Mutation mutation
                = SyncManager.newMutation(-1L, 0L, GooglePlace.class, false,
                json.getJson(), null);
        // The returned task is the same one that is queued, so callers can keep a handle on the
        // running request.
        SyncTask<GooglePlace> st = new SyncTask<>(application, mutation, success, fail);
        SyncManager.initSyncService(application, syncManager,
                st);

        return st;

    }

    /** Load more detailed information for a google place.
     * @param m OrmApplication
     * @param syncManager The sync manager for google place details
     * @param success Callback for successful load
     * @param fail Callback for failed load
     * @param t Google Place for which we want more info
     * @return The sync task
     */
    public static SyncTask<GooglePlaceDetails> loadPlaceDetails(
            OrmApplication m, TaskQueue syncManager,
            final ErrorCallback<List<GooglePlaceDetails>> success, final ErrorCallback<ErrorResult> fail, GooglePlace t
    )
    {
        // A details request carries only the Maps key and the place id, so the place must have a
        // non-null id.
        final JsonWrapper json = new JsonWrapper();

        json.accumulate("key", ((TravelguideConfig) TravelguideConfig.getInstance()).getMapsApiKey());
        json.accumulate("placeid", t.getPlaceId());

        final Mutation mutation
                = SyncManager.newMutation(0L, 0L,
                GooglePlaceDetails.class, false, json.getJson(), null);
        SyncTask<GooglePlaceDetails> st =
                new SyncTask<>(m, mutation, success,
                        fail, null, 20);
        SyncManager.initSyncService(m, syncManager, st);
        return st;
    }

    /**
     * Append the name in two seperate strings
     * @param place input place
     * @param prefix the prefix string, receives the first part of the description
     * @param postfix the postfix string, receives the remaining parts of the description
     */
    public static void appendPlaceName(GooglePlace place, StringBuilder prefix, StringBuilder postfix) {
        // Splits on ", ". "Damrak 1, Amsterdam, Netherlands" gives prefix "Damrak 1" and postfix
        // "Amsterdam, Netherlands". With no separator the postfix gains nothing. Both builders are
        // appended to, never cleared, and a null description throws.
        final String[] parts = place.getDescription().split(", ");
        prefix.append(parts[0]);
        StringBuilder postfixBuilder = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            postfixBuilder.append(parts[i]);
            if (i < parts.length - 1) {
                postfixBuilder.append(", ");
            }
        }
        postfix.append(postfixBuilder.toString());
    }

    /**
     * Get the short name, the first part of the description
     * @param place input place
     * @return the short name
     */
    public static String getShortName(GooglePlace place) {
        // Uses the same split as appendPlaceName, so this always equals what that method appends
        // to prefix.
        final String[] parts = place.getDescription().split(", ");
        return parts[0];
    }

}
