/*
 * Receives the route wrappers a loader returns for one query and adds their route directions to
 * the adapter, or shows the download error view when the list is null.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;

class RoutesSearchCallback implements ErrorCallback<List<RoutesWrapper>> {
    final RouteDirectionChooseFragment fragment;
    final String query;
    final boolean[] hasResults;

    RoutesSearchCallback(RouteDirectionChooseFragment fragment, String query, boolean[] hasResults) {
        this.fragment = fragment;
        this.query = query;
        this.hasResults = hasResults;
    }

    @Override
    public void onFailure(List<RoutesWrapper> result) {
        if (result != null) {
            // Answers for any query other than the fragment's current lastQuery are dropped.
            if (query.equals(fragment.lastQuery)) {
                // hasResults is shared by all callbacks of one search, so only the first answer
                // clears the earlier entries.
                if (!hasResults[0]) {
                    hasResults[0] = true;
                    fragment.adapter.clear();
                }

                // Only the first wrapper is used, so a non-null list must hold at least one
                // element.
                fragment.routesWrapper = result.get(0);
                fragment.adapter.addItems(fragment.routesWrapper.getRouteDirections());
                fragment.downloadErrorView.setVisibility(View.GONE);
                fragment.listView.setEmptyView(fragment.emptyImage);
            }
        } else {
            fragment.adapter.clear();
            fragment.adapter.notifyDataSetChanged();
            fragment.emptyImage.setVisibility(View.GONE);
            fragment.listView.setEmptyView(fragment.downloadErrorView);
        }
    }
}
