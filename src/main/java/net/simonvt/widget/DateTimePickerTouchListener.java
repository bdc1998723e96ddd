package net.simonvt.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Every touch event on the separator is consumed, so the view's own touch handling never runs.
 */
class DateTimePickerTouchListener implements View.OnTouchListener {
    final DateTimePicker picker;

    DateTimePickerTouchListener(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
