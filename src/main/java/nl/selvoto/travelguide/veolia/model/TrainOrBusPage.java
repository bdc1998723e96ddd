/*
 * Multiple-choice wizard page that refuses completion when its one and only selected choice is the
 * train_of_ns text, and otherwise returns the parent's completion result.
 */
package nl.selvoto.travelguide.veolia.model;

import android.content.res.Resources;

import java.util.ArrayList;

import nl.selvoto.veolia.R;

class TrainOrBusPage extends co.juliansuarez.libwizardpager.wizard.model.MultipleFixedChoicePage {
    TrainOrBusPage(VeoliaWizardModel veoliaWizardModel, co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks parent, String title, Resources r) {
        super(parent, title);

        this.wizardModel = veoliaWizardModel;
        this.resources = r;
    }

    final VeoliaWizardModel wizardModel;
    final Resources resources;

    @Override
    public boolean isCompleted() {
        boolean validCheckBase = super.isCompleted();

        // The selection list is read from mData under the "_" key. A null list skips the extra
        // rule.
        ArrayList<String> selected = this.mData.getStringArrayList("_");

        // Example: selecting just train_of_ns returns false. Selecting it together with
        // bus_of_veolia gives size 2 and falls through to the base result.
        if (selected != null && selected.size() == 1) {
            if (selected.get(0).equals(resources.getString(R.string.train_of_ns))) {
                return false;
            }
        }

        return validCheckBase;
    }
}
