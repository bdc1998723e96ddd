/*
 * Wires a fragment into the departure-times activity once it reports ready: text watchers receive
 * the search field's edits and sync listeners receive the activity's current sync data.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.app.Fragment;
import android.text.TextWatcher;

import nl.selvoto.travelguide.model.SyncListener;
import nl.selvoto.travelguide.model.location.FragmentCallback;

class FragmentAttachListener
    implements FragmentCallback
{
    FragmentAttachListener(DepartureTimesChooseActivity departuretimeschooseactivity)
    {
        activity = departuretimeschooseactivity;
    }

    @Override
    public void onFragmentReady(Fragment fragment)
    {
        if(fragment instanceof TextWatcher)
            activity.searchField.addTextChangedListener((TextWatcher)fragment);
        // Both checks run independently, so a fragment implementing both interfaces gets both
        // hookups.
        if(fragment instanceof SyncListener)
            ((SyncListener)fragment).onChange(activity.syncData);
    }

    final DepartureTimesChooseActivity activity;
}
