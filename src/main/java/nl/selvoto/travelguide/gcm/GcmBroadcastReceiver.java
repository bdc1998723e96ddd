package nl.selvoto.travelguide.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM push messages and hands them, with all their extras, to GcmIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }
}
