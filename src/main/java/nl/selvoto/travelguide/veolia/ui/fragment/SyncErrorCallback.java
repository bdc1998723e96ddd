/*
 * Handles a failed user sync request from VeoliaOverviewFragment by refreshing the overview,
 * leaving its user unchanged.
 */
package nl.selvoto.travelguide.veolia.ui.fragment;

import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;

class SyncErrorCallback implements ErrorCallback<ErrorResult>
{
	final VeoliaOverviewFragment overview;

	SyncErrorCallback(VeoliaOverviewFragment overview)
	{
		this.overview = overview;
	}
	@Override
	public void onFailure(ErrorResult errorResult)
	{
		overview.refresh();
	}
}
