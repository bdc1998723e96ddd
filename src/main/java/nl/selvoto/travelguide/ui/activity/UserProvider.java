/*
 * Supplies the locally stored user on demand. When none exists or it has no server id, it starts a
 * fetch and builds a new user with the app version and the data helper's token. It then queues
 * that user as a sync mutation and starts a sync.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.pm.PackageManager;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.Supplier;
import me.nortavel.ormsync.util.SyncManager;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;

class UserProvider
    implements Supplier
{
    public TravelguideUser loadUser()
    {
        // Reads the first stored TravelguideUser through a Dao bound to the activity.
        TravelguideUser user = (TravelguideUser)(new Dao<>(activity, TravelguideUser.class)).first();
        // No registered user yet: create one and queue it for syncing
        if(user == null || user.getServerId() == null)
        {
            activity.dataHelper.startFetch();
            // A missing token is only logged to Crashlytics; the new user is still created, with a
            // null reg id.
            if(activity.dataHelper.getToken() == null)
                com.crashlytics.android.Crashlytics.log("mGcmRegistrar.getRegId() == null");
            TravelguideUser newUser = ((TravelguideConfig)TravelguideConfig.getInstance()).createUser();
            try
            {
                newUser.setAppVersion(activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName);
            }
            catch(PackageManager.NameNotFoundException namenotfoundexception)
            {
                // If the package lookup fails, the stack trace is printed and the user gets no app
                // version, but creation continues.
                namenotfoundexception.printStackTrace();
            }
            newUser.setRegId(activity.dataHelper.getToken());
            SyncManager.saveMutation(activity.getApplicationContext(), new Dao(activity.getApplicationContext(), TravelguideUser.class), 0L, null, newUser, true);
            SyncManager.startSync(activity.getApplicationContext());
        }
        return user;
    }

    @Override
    public Object get()
    {
        return loadUser();
    }

    final TabbedActivity activity;

    UserProvider(TabbedActivity tabbedactivity)
    {
        activity = tabbedactivity;
    }
}
