/*
 * Reacts to option changes by setting the fragment's needsRefresh, so the next plan request is
 * sent even when nothing else changed.
 */
package nl.selvoto.travelguide.ui.fragment;

import nl.selvoto.travelguide.ui.notification.OptionsListener;

class OptionsHandler implements OptionsListener {

    final PlannerFragment owner;

    OptionsHandler(PlannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionsChanged() {
        owner.needsRefresh = true;
        owner.refresh();
    }

}
