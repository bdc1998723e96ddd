/*
 * On a loader error, hides the empty icon and makes the download error text the list's empty view.
 * PlaceSearchCallback switches the empty view back on the next result.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class SearchErrorCallback implements ErrorCallback<ErrorResult> {
    final LocationSearchWatcher watcher;

    SearchErrorCallback(LocationSearchWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onFailure(ErrorResult errorResult) {
        watcher.fragment.emptyIcon.setVisibility(View.GONE);
        watcher.fragment.resultsList.setEmptyView(watcher.fragment.downloadErrorText);
    }
}
