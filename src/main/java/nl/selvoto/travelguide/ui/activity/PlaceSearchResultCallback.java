/*
 * Merges one loader's place results into the shared adapter, but only while its query is still the
 * activity's lastQuery. Several instances share one flag so the results of all loaders accumulate.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.GooglePlace;

class PlaceSearchResultCallback
    implements ErrorCallback<List<GooglePlace>>
{
    PlaceSearchResultCallback(PlaceSearchTextWatcher placesearchtextwatcher, String s, boolean aflag[])
    {
        parent = placesearchtextwatcher;
        query = s;
        searchDone = aflag;
    }

    @Override
    public void onFailure(List<GooglePlace> list)
    {
        // Ignore results for a query that is no longer current
        if(query.equals(parent.activity.lastQuery))
        {
            // Example with two loaders: the first to answer clears the previous search's items and
            // adds its own; the second sees the flag already set and only appends.
            if(!searchDone[0])
            {
                searchDone[0] = true;
                parent.activity.placeAdapter.clear();
            }
            parent.activity.placeAdapter.addItems(list);
            // Visibility follows the adapter's total, not the count from the latest loader.
            if(parent.activity.placeAdapter.getCount() > 0)
                parent.activity.resultsContainer.setVisibility(View.VISIBLE);
            else
                parent.activity.resultsContainer.setVisibility(View.GONE);
            // Removing the empty view drops any error view left there by a failed search.
            parent.activity.resultsList.setEmptyView(null);
        }
    }

    final PlaceSearchTextWatcher parent;
    final String query;
    final boolean searchDone[];
}
