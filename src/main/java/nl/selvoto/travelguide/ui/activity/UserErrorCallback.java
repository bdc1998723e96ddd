/*
 * Turns a failed user load into a UserLoadFailedEvent on the default EventBus, ignoring the error
 * details.
 */
package nl.selvoto.travelguide.ui.activity;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import nl.selvoto.travelguide.common.UserLoadFailedEvent;

class UserErrorCallback
    implements ErrorCallback<ErrorResult>
{
    UserErrorCallback(TabbedActivity tabbedactivity)
    {
        activity = tabbedactivity;
    }

    @Override
    public void onFailure(ErrorResult errorresult)
    {
        // Posted non-sticky, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new UserLoadFailedEvent());
    }

    final TabbedActivity activity;
}
