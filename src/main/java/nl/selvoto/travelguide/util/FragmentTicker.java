/*
 * Fragment counterpart of the activity ticker: each run refreshes the fragment and reposts itself
 * through TimedHandler until the handler's cancelled flag is set.
 */
package nl.selvoto.travelguide.util;

import nl.selvoto.travelguide.ui.fragment.BaseFragment;

class FragmentTicker implements Runnable {
    final TimedHandler handler;
    final BaseFragment fragment;
    FragmentTicker(TimedHandler handler, BaseFragment fragment) {
        this.fragment = fragment;
        this.handler = handler;
    }
    @Override
    public void run() {
        if(!handler.cancelled) {
            fragment.refresh();
            handler.scheduleNext(this);
        }
    }
}
