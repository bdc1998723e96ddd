/*
 * Handles a failed stop search. It clears the list and swaps the normal empty view for the
 * download error view, so only the error message shows.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class StopSearchErrorListener
	implements ErrorCallback<ErrorResult>
{
	final StopSearchTextWatcher watcher;

	StopSearchErrorListener(StopSearchTextWatcher watcher)
	{
		this.watcher = watcher;
	}

	@Override
	public void onFailure(ErrorResult result)
	{
		// clean the result list
		watcher.activity.adapter.clear();
		watcher.activity.adapter.notifyDataSetChanged();

		// The normal empty view is hidden explicitly because it could still be visible from an
		// earlier search.
		watcher.activity.emptyView.setVisibility(View.GONE);
		watcher.activity.listView.setEmptyView(watcher.activity.downloadErrorView);
	}
}
