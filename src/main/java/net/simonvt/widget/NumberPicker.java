package net.simonvt.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;

/**
 * A column showing one value between an increment and a decrement button. Holding a button
 * repeats its step every repeatInterval milliseconds until it is released.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    long repeatInterval = 300;

    final TextView input;

    private final RepeatRunnable repeater = new RepeatRunnable();

    public NumberPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(Layout.number_picker, this, true);
        input = (TextView) findViewById(ViewIds.np_numberpicker_input);
        repeater.picker = this;
        for (int id : new int[]{ViewIds.np_increment, ViewIds.np_decrement}) {
            findViewById(id).setOnClickListener(this);
            findViewById(id).setOnLongClickListener(this);
            findViewById(id).setOnTouchListener(this);
        }
    }

    /**
     * Steps one row up (increment) or down; subclasses decide what a row is.
     */
    void changeValue(boolean increment) {
    }

    @Override
    public void onClick(View v) {
        changeValue(v.getId() == ViewIds.np_increment);
    }

    @Override
    public boolean onLongClick(View v) {
        repeater.increment = v.getId() == ViewIds.np_increment;
        post(repeater);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(repeater);
        }
        return false;
    }
}
