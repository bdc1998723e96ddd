/*
 * Receives the user list from the overview's sync request. The first user becomes overview.user,
 * and the overview refreshes even when the list is empty.
 */
package nl.selvoto.travelguide.veolia.ui.fragment;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.TravelguideSyncUser;

class UserLoadCallback implements ErrorCallback<List<TravelguideSyncUser>> {
	final VeoliaOverviewFragment overview;

	UserLoadCallback(VeoliaOverviewFragment overview){
		this.overview = overview;
	}
	@Override
	public void onFailure(List<TravelguideSyncUser> users) {
		// Uses the first user, if any.
		if (!users.isEmpty()) {
			overview.user = users.get(0);
			// The holder is sticky, so a later VeoliaOverviewFragment.onResume reads it without a
			// new request.
			EventBus.getDefault().postSticky(new SyncUserHolder(overview.user));
		}
		overview.refresh();
	}
}
