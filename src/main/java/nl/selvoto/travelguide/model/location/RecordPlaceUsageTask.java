/*
 * Counts uses of a Google place in the local database, as an AsyncTask whose background step works
 * through Dao objects. It looks up the stored place by its place id. It then raises that place's
 * first usage-count row by one, creates a count of 1 for it, or, if the place is not stored,
 * inserts it and then adds a count of 1.
 */
package nl.selvoto.travelguide.model.location;

import android.content.Context;
import android.os.AsyncTask;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceUsageCount;

public class RecordPlaceUsageTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final GooglePlace place;

    public RecordPlaceUsageTask(Context context, GooglePlace place) {
        this.context = context;
        this.place = place;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Dao<GooglePlace> placeDao = new Dao<>(context, GooglePlace.class)
                .setWhere("mGooglePlaceUsageCounts");
        Dao<GooglePlaceUsageCount> usageCountDao = new Dao<>(context, GooglePlaceUsageCount.class)
                .setWhere("mGooglePlace");

        // Increment the stored usage count of this place, or start one at 1
        GooglePlace googlePlace = placeDao.select("mPlaceId = ?", new Object[]{place.getPlaceId()}).first();
        if (googlePlace != null) {
            // Only the first count row is incremented; any further rows for the same place are
            // left unchanged.
            if (googlePlace.getGooglePlaceUsageCounts().size() > 0) {
                GooglePlaceUsageCount usageCount = googlePlace.getGooglePlaceUsageCounts().get(0);
                usageCount.setUsageCount(usageCount.getUsageCount() + 1);
                usageCountDao.update(usageCount);
            } else {
                GooglePlaceUsageCount usageCount = new GooglePlaceUsageCount();
                usageCount.setGooglePlace(googlePlace);
                usageCount.setUsageCount(1);
                usageCountDao.insert(usageCount);
            }
        } else {
            // The place is not stored yet; it is stored first, so the count references the stored
            // row.
            placeDao.insert(place);
            GooglePlace storedPlace = placeDao.select("mPlaceId = ?", new Object[]{place.getPlaceId()}).first();
            GooglePlaceUsageCount usageCount = new GooglePlaceUsageCount();
            // Falls back to the unsaved place object if the select after the insert finds no row.
            usageCount.setGooglePlace(storedPlace != null ? storedPlace : place);
            usageCount.setUsageCount(1);
            usageCountDao.insert(usageCount);
        }

        // The task has no result type, so it returns null.
        return null;
    }

}
