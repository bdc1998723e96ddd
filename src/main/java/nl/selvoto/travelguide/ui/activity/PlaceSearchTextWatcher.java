/*
 * Starts a place search as the user types, only in place-search mode with the search container
 * visible. Each new non-empty trimmed query becomes lastQuery and goes to every place loader with
 * one shared result callback and one error callback. Callbacks compare against lastQuery, so only
 * the latest search updates the list. Clearing the text empties the results.
 */
package nl.selvoto.travelguide.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import java.util.Iterator;

import nl.selvoto.travelguide.data2.SearchType;
import nl.selvoto.travelguide.loader.BaseLoader;

class PlaceSearchTextWatcher
    implements TextWatcher
{
    PlaceSearchTextWatcher(DepartureTimesChooseActivity departuretimeschooseactivity)
    {
        activity = departuretimeschooseactivity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        Log.i("PARCELABLE", "onTextChanged()");
        // The visibility check uses 0, the value of View.VISIBLE.
        if(activity.searchMode == SearchType.PlaceSearch && activity.searchContainer.getVisibility() == 0)
        {
            String trimmed = charsequence.toString().trim();
            // Input that trims to the current query, e.g. "park" followed by a trailing space
            // after "park", starts no new search.
            if(!trimmed.isEmpty() && !trimmed.equals(activity.lastQuery))
            {
                activity.lastQuery = trimmed;
                // Shared by all loaders so only the first result clears the old list
                boolean aflag[] = {
                    false
                };
                String query = charsequence.toString().trim();
                PlaceSearchResultCallback placesearchresultcallback = new PlaceSearchResultCallback(this, query, aflag);
                PlaceSearchErrorCallback placesearcherrorcallback = new PlaceSearchErrorCallback(this);
                BaseLoader baseloader;
                for(Iterator iterator = activity.placeLoaders.iterator(); iterator.hasNext(); baseloader.load(query, placesearchresultcallback, placesearcherrorcallback))
                    baseloader = (BaseLoader)iterator.next();

            } else
            if(trimmed.isEmpty())
            {
                activity.placeAdapter.clear();
                activity.resultsContainer.setVisibility(View.GONE);
                // Resetting lastQuery lets retyping the previous query search again.
                activity.lastQuery = "";
                return;
            }
        }
    }

    final DepartureTimesChooseActivity activity;
}
