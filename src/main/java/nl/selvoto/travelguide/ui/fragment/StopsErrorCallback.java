/*
 * Handles a failed stop search by emptying the list, hiding the normal empty image and making the
 * download error view the list's empty view.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class StopsErrorCallback implements ErrorCallback<ErrorResult> {
    final StationListFragment fragment;

    StopsErrorCallback(StationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ErrorResult result) {
        fragment.adapter.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.emptyImage.setVisibility(View.GONE);
        fragment.listView.setEmptyView(fragment.downloadErrorView);
    }
}
