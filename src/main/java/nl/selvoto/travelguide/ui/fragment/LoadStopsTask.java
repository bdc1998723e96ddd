/*
 * Runs after a stop search: compute matches the fragment's new items against the previous adapter
 * items, and onResult shows them and starts loading directions from the first item.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import java.util.List;

import nl.selvoto.travelguide.util.BackgroundTask;

class LoadStopsTask extends BackgroundTask {
    final StopSearchCallback parent;
    final List oldItems;

    LoadStopsTask(StopSearchCallback parent, List oldItems) {
        this.parent = parent;
        this.oldItems = oldItems;
    }

    @Override
    public Object compute() {
        // Matching writes reused old objects into items itself, so nothing needs to be returned.
        parent.fragment.matchItems(parent.fragment.items, oldItems);
        return null;
    }

    @Override
    protected void onResult(Object result) {
        parent.fragment.adapter.clear();
        parent.fragment.adapter.addItems(parent.fragment.items);

        // Starts the one-request-at-a-time direction loading at index 0.
        parent.fragment.loadDirections(0);
        parent.fragment.downloadErrorView.setVisibility(View.GONE);
        // Restores the plain empty image in case an earlier failure made the error view the empty
        // view.
        parent.fragment.listView.setEmptyView(parent.fragment.emptyImage);
    }
}
