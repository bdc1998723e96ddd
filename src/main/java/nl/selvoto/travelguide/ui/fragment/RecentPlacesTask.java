/*
 * Loads the most used places off the main thread for an empty search query and shows them.
 * doInBackground runs the database query, and onPostExecute, on the main thread, hands the list to
 * showResults. showResults follows the same stale-query and first-batch rules as
 * PlaceSearchCallback.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceUsageCount;

class RecentPlacesTask extends AsyncTask {
    final LocationSearchWatcher watcher;
    final Context context;
    final String query;
    final boolean[] resultShown;


    RecentPlacesTask(LocationSearchWatcher watcher, Context context,
                     String query, boolean[] resultShown) {
        this.watcher = watcher;
        this.context = context;
        this.query = query;
        this.resultShown = resultShown;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The watcher calls execute with a Void[], so this cast receives that same array.
        return loadRecentPlaces((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        showResults((List<GooglePlace>) object);
    }

    protected List<GooglePlace> loadRecentPlaces(Void... voids) {
        // Returns up to 20 rows with a usage count above 0, highest count first; counts 5, 3 and 0
        // yield the places for 5 and then 3.
        List<GooglePlaceUsageCount> counts = new Dao<>(context, GooglePlaceUsageCount.class)
                .setWhere("mGooglePlace")
                .select("mUsageCount > ?", new String[]{"0"})
                .orderBy("mUsageCount DESC")
                .getLimited(20);

        List<GooglePlace> list = new ArrayList<>();
        for (GooglePlaceUsageCount count : counts) {
            list.add(count.getGooglePlace());
        }
        return list;
    }

    protected void showResults(List<GooglePlace> items) {
        if (query.equals(watcher.lastQuery)) {
            if (!resultShown[0]) {
                resultShown[0] = true;
                watcher.fragment.adapter.clear();
            }

            if (items == null) {
                items = new ArrayList<GooglePlace>();
            }

            if (watcher.fragment.canUseCurrentLocation()) {
                // Unlike the search callback, the current-location entry goes to the front of the
                // list rather than the end.
                items.add(0, watcher.fragment.currentPlace);
            }
            watcher.fragment.adapter.addItems(items);
        }

        watcher.fragment.downloadErrorText.setVisibility(View.GONE);
        watcher.fragment.resultsList.setEmptyView(watcher.fragment.emptyIcon);
    }
}
