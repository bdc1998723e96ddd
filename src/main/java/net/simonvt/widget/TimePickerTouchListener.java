/*
 * Touch listener tied to a TimePicker that consumes every touch event by returning true, without
 * reading the event or the picker.
 */
package net.simonvt.widget;

import android.view.MotionEvent;
import android.view.View;

class TimePickerTouchListener implements View.OnTouchListener {
    final TimePicker picker;

    TimePickerTouchListener(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
