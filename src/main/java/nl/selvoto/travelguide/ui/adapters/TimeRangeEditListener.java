/*
 * Click handler for a time-range row's from or to button: it records the row, the range, its index
 * and which end it edits, and on click posts them together as a TimeRangeEvent on the default
 * EventBus.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.View;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.data2.TimeRangeEvent;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;

class TimeRangeEditListener implements View.OnClickListener {
    final TimeRangeListItem owner;
    final SubscriptionTimeRange range;
    final int position;
    final boolean isFrom;

    TimeRangeEditListener(final TimeRangeListItem owner, final SubscriptionTimeRange range, final int index, final boolean from) {
        this.owner = owner;
        this.range = range;
        this.position = index;
        this.isFrom = from;
    }

    @Override
    public void onClick(View v) {
        // The owner's root view is read at click time, so it is whatever createView last stored on
        // that row.
        EventBus.getDefault().post(new TimeRangeEvent(owner.rootView, range, position, isFrom));
    }
}
