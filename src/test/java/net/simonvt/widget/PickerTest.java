/*
 * Drives the number and date pickers in a Robolectric activity. The first test holds the increment
 * button and steps the main looper by the picker's repeat interval to count steps. The second sets
 * a date past the allowed day range and checks that the day is clamped while the time of day is
 * kept.
 */
package net.simonvt.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import nl.selvoto.travelguide.ViewIds;

import static org.junit.Assert.assertEquals;

/**
 * The pickers of the time dialogs: holding a button keeps stepping in its own direction, and a
 * date outside the day range lands on the nearest day instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void holdingIncrementCountsUpUntilReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChoicePicker picker = new ChoicePicker(activity);
        activity.setContentView(picker);
        // Values 0 to 59 with the index at 10, so one step up reads 11.
        picker.setRange(0, 59);
        picker.setIndex(10);

        View up = picker.findViewById(ViewIds.np_increment);
        // The long press steps once as soon as the looper is idled.
        up.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals("11", picker.getValue());
        // Advancing by one repeat interval gives exactly one more step.
        ShadowLooper.idleMainLooper(picker.repeatInterval, TimeUnit.MILLISECONDS);
        assertEquals("12", picker.getValue());

        // An ACTION_UP with zero times and coordinates ends the hold.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Three more intervals pass with no change, so the repeat has stopped.
        ShadowLooper.idleMainLooper(picker.repeatInterval * 3, TimeUnit.MILLISECONDS);
        assertEquals("12", picker.getValue());
    }

    @Test
    public void dateBeyondTheRangeTakesTheLastDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateTimePicker picker = new DateTimePicker(activity);
        // The allowed range runs from 7 days back to 30 days ahead.
        picker.setDaysInPast(7);
        picker.setDaysInFuture(30);
        Calendar far = Calendar.getInstance();
        // 60 days ahead lies 30 days past the last allowed day.
        far.add(Calendar.DATE, 60);
        far.set(Calendar.HOUR_OF_DAY, 8);
        far.set(Calendar.MINUTE, 15);

        picker.setValue(far);

        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 30);
        Calendar value = picker.getValue();
        // Only the day of year, hour and minute are compared: the day is clamped to +30, and 8:15
        // survives.
        assertEquals(last.get(Calendar.DAY_OF_YEAR), value.get(Calendar.DAY_OF_YEAR));
        assertEquals(8, value.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, value.get(Calendar.MINUTE));
    }
}
