/*
 * Receives a loader's list of places for one search query through onFailure and shows it in the
 * fragment's adapter. The current-location entry is appended when canUseCurrentLocation allows it.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.GooglePlace;

class PlaceSearchCallback implements ErrorCallback<List<GooglePlace>> {
    final LocationSearchWatcher watcher;
    final String query;
    final boolean[] resultShown;

    PlaceSearchCallback(LocationSearchWatcher watcher, String query, boolean[] resultShown) {
        this.watcher = watcher;
        this.query = query;
        this.resultShown = resultShown;
    }

    @Override
    public void onFailure(List<GooglePlace> items) {
        // Results for a query other than watcher.lastQuery are dropped, yet the error text and
        // empty view below are reset in either case.
        if (query.equals(watcher.lastQuery)) {
            if (!resultShown[0]) {
                resultShown[0] = true;
                watcher.fragment.adapter.clear();
            }

            // A null list is treated as no matches, so at most the current-location entry is
            // added.
            if (items == null) {
                items = new ArrayList<GooglePlace>();
            }

            if (watcher.fragment.canUseCurrentLocation()) {
                items.add(watcher.fragment.currentPlace);
            }
            watcher.fragment.adapter.addItems(items);
        }

        watcher.fragment.downloadErrorText.setVisibility(View.GONE);
        watcher.fragment.resultsList.setEmptyView(watcher.fragment.emptyIcon);
    }
}
