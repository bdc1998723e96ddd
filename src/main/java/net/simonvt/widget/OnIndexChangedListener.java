package net.simonvt.widget;

/**
 * Hears when the user moves a ChoicePicker to another row.
 */
public interface OnIndexChangedListener {
    void onIndexChanged(int i);
}
