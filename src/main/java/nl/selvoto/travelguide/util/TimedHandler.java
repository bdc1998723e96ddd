package nl.selvoto.travelguide.util;

import android.os.Handler;

import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;
import nl.selvoto.travelguide.ui.fragment.BaseFragment;

/**
 * Utility class which helps us with timed updates
 */
public class TimedHandler extends Handler {

    // The timing interval
    private final int interval;

    // the tick runnable
    private final Runnable tick;

    /**
     * Create a timed handler for an activity
     * @param ref Reference to a Travelguide Base Activity, to which we will report
     * @param interval The interval wait time
     */
    public TimedHandler(TravelguideBaseActivity ref, int interval) {
        super();
        this.interval = interval;
        this.tick = new ActivityTicker(this, ref);
        // The first tick always waits a full interval, even in the minute-aligned modes. Later
        // ticks follow scheduleNext.
        postDelayed(tick, this.interval);
    }

    /**
     * Create a timed handler for a fragment
     * @param ref Reference to the base fragment, to which we will report
     * @param interval The interval wait time
     */
    public TimedHandler(BaseFragment ref, int interval) {
        super();
        this.interval = interval;
        this.tick = new FragmentTicker(this, ref);
        postDelayed(tick, this.interval);
    }

    // set once the handler has been cancelled; tickers stop rescheduling
    boolean cancelled;

    /**
     * Schedule the next run of the given tick runnable
     */
    final void scheduleNext(Runnable tick) {
        // With 15000, a rollover 4000 ms away brings the next tick in 4000 ms, and one 40000 ms
        // away gives 15000. Other intervals use a plain fixed delay.
        if(interval == 60000) {
            //For minute updates we check when we the minute actually ticks
            postDelayed(tick, DepartureTimeFormatter.millisUntilNextMinute());
        } else if(interval == 15000) {
            //we check if the next minute rollover or the next planned interval is sooner
            long toNext = DepartureTimeFormatter.millisUntilNextMinute();
            if(toNext < 15000) {
                postDelayed(tick, toNext);
            } else {
                postDelayed(tick, interval);
            }
        }else{
            postDelayed(tick, interval);
        }
    }

    /**
     * Only sets a flag. An already posted tick still fires once, then skips the refresh and stops
     * rescheduling.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
