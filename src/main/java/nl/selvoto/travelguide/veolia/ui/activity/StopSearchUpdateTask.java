/*
 * Binds a new search result to the stops shown before. compute passes the new stop list and the
 * old items to bindStops. onResult then puts the new list in the adapter, starts the direction
 * lookups from index 0, hides the download error view and restores the normal empty view.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.View;

import java.util.List;

import nl.selvoto.travelguide.util.BackgroundTask;

class StopSearchUpdateTask
	extends BackgroundTask
{
	final List stops;
	final StopSearchResultListener parent;
	
	StopSearchUpdateTask(StopSearchResultListener parent, List stops)
	{
    	super();

    	this.parent = parent;
		this.stops = stops;
	}


	@Override
	public Object compute()
	{
		parent
			.watcher
			.activity
			.bindStops(
				parent.watcher.activity.stopsList,
				this.stops
			);

		return null;
	}


	@Override
	protected void onResult(Object result)
	{
		parent.watcher.activity.adapter.clear();
		// The adapter is filled before loadRouteDirectionsFrom(0), so the lookups start from the
		// first entry of the new list.
		parent.watcher.activity.adapter.addItems(parent.watcher.activity.stopsList);
		parent.watcher.activity.loadRouteDirectionsFrom(0);
		parent.watcher.activity.downloadErrorView.setVisibility(View.GONE);
		parent.watcher.activity.listView.setEmptyView(parent.watcher.activity.emptyView);
	}
}
