package nl.selvoto.travelguide.data2;

import android.view.View;

import nl.selvoto.travelguide.model.SubscriptionTimeRange;

/**
 * Posted when the start or end time of a time range row is tapped; the dialog then opens its
 * time picker for that value. The row view and its position are not kept.
 */
public class TimeRangeEvent {

    private final SubscriptionTimeRange timeRange;

    private final boolean start;

    public TimeRangeEvent(View root, SubscriptionTimeRange timeRange, int position, boolean start) {
        this.timeRange = timeRange;
        this.start = start;
    }

    public SubscriptionTimeRange getTimeRange() {
        return timeRange;
    }

    public boolean isStart() {
        return start;
    }
}
