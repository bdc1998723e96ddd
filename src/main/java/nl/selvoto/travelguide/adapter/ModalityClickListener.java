package nl.selvoto.travelguide.adapter;

import android.view.View;
import android.widget.CheckBox;

/**
 * A click listener that allows the user
 * to click the modality icons in the options
 * screen.
 * <p/>
 * The user can click the icon to make it
 * active or inactive.
 */
class ModalityClickListener implements View.OnClickListener {

    final ModalityFilterAdapter adapter;

    final CheckBox checkBox;

    ModalityClickListener(ModalityFilterAdapter adapter, CheckBox checkBox) {

        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    /**
     * Called when the view is clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        // Toggling fires the checkbox's change listener, which updates the adapter's selection.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
