package net.simonvt.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * A NumberPicker over a list of strings. The index stays within the list, and a step past either
 * end wraps around.
 */
public class ChoicePicker extends NumberPicker {

    private List<String> strings = new ArrayList<String>();

    private int index;

    private OnIndexChangedListener listener;

    public ChoicePicker(Context context) {
        super(context);
    }

    public void setTypeface(Typeface typeface) {
        input.setTypeface(typeface);
    }

    public String getValue() {
        return strings.get(index);
    }

    public void setChoosableStrings(List<String> strings) {
        this.strings = strings;
        setIndex(index);
    }

    /**
     * One row per number from min to max, two digits each: 0 shows as "00".
     */
    public void setRange(int min, int max) {
        List<String> numbers = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            numbers.add(String.format("%02d", i));
        }
        setChoosableStrings(numbers);
    }

    public void setIndex(int index) {
        this.index = Math.max(0, Math.min(index, strings.size() - 1));
        input.setText(strings.isEmpty() ? "" : strings.get(this.index));
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    void changeValue(boolean increment) {
        setIndex((index + (increment ? 1 : strings.size() - 1)) % strings.size());
        if (listener != null) {
            listener.onIndexChanged(index);
        }
    }
}
