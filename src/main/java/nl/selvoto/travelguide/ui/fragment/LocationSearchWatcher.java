/*
 * Turns edits of the location search field into lookups. A new non-empty query goes to every
 * loader in fragment.sources, while an empty one loads recently used places in the background.
 * lastQuery records the latest query, so callbacks that arrive for an older query can ignore their
 * results.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Iterator;

import nl.selvoto.travelguide.loader.BaseLoader;

class LocationSearchWatcher implements TextWatcher {
    final LocationChooseFragment fragment;
    public String lastQuery;

    LocationSearchWatcher(LocationChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Trimming makes whitespace-only input count as empty. A non-empty query equal to
        // lastQuery starts nothing, but an empty one reloads recent places every time.
        String query = charSequence.toString().trim();

        if (!query.isEmpty() && !query.equals(lastQuery)) {
            lastQuery = query;
            // One-element array shared by every callback of this query, so the first batch to
            // arrive clears the adapter and later batches append to it.
            final boolean[] resultShown = {false};

            // All sources share the same callbacks for this query.
            PlaceSearchCallback searchCallback = new PlaceSearchCallback(this, query, resultShown);
            SearchErrorCallback errorCallback = new SearchErrorCallback(this);
            for (Iterator iterator = fragment.sources.iterator(); iterator.hasNext();) {
                BaseLoader loader = (BaseLoader) iterator.next();
                loader.load(query, searchCallback, errorCallback);
            }
        } else if (query.isEmpty()) {
            lastQuery = query;
            final boolean[] resultShown = {false};
            FragmentActivity context = fragment.getActivity();

            RecentPlacesTask task = new RecentPlacesTask(this, context, query, resultShown);
            task.execute(new Void[0]);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
