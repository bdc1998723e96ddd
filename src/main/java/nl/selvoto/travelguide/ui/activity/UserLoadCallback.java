/*
 * Publishes the first loaded user as a sticky SyncUserHolder on the default EventBus, so later
 * subscribers and getStickyEvent callers can read it.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.TravelguideSyncUser;

class UserLoadCallback
    implements ErrorCallback<List<TravelguideSyncUser>>
{
    UserLoadCallback(TabbedActivity tabbedactivity)
    {
        activity = tabbedactivity;
    }

    @Override
    public void onFailure(List<TravelguideSyncUser> travelguidesyncusers)
    {
        // An empty list publishes nothing, leaving any earlier sticky holder in place.
        if (!travelguidesyncusers.isEmpty()) {
            TravelguideSyncUser user = travelguidesyncusers.get(0);
            EventBus.getDefault().postSticky(new SyncUserHolder(user));
        }
    }

    final TabbedActivity activity;
}
