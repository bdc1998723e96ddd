package net.simonvt.widget;

// steps the picker's value and reschedules itself after the picker's repeat interval
class RepeatRunnable implements Runnable {

    NumberPicker picker;

    boolean increment;

    @Override
    public void run() {
        picker.changeValue(increment);
        // Reposts itself on every run; only removing it from the picker's queue stops it.
        picker.postDelayed(this, picker.repeatInterval);
    }
}
