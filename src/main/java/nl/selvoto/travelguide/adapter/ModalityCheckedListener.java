package nl.selvoto.travelguide.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * An on checked listener that will
 * add and remove the current modality
 * from the list of selected modalities
 * on change of its state.
 */
class ModalityCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModalityFilterAdapter adapter;
    final CheckBox checkBox;

    ModalityCheckedListener(ModalityFilterAdapter adapter, CheckBox checkBox) {

        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only plain String text can match the entries in selectedModalities; any other text type
        // leaves the selection unchanged.
        if (checkBox.getText() == null || !(checkBox.getText() instanceof String))
            return;

        String name = (String)checkBox.getText();

        if (isChecked) {
            // The contains checks keep each name in the list at most once.
            if (!adapter.selectedModalities.contains(name)) {
                adapter.selectedModalities.add(name);
            }
        } else {
            if (adapter.selectedModalities.contains(name))
                adapter.selectedModalities.remove(name);
        }
    }
}
