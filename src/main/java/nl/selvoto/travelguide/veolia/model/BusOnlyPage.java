/*
 * Multiple-choice wizard page that only stores the VeoliaWizardModel passed in, while choices,
 * selection and completion come unchanged from MultipleFixedChoicePage.
 */
package nl.selvoto.travelguide.veolia.model;

class BusOnlyPage extends co.juliansuarez.libwizardpager.wizard.model.MultipleFixedChoicePage {
    final VeoliaWizardModel wizardModel;

    BusOnlyPage(VeoliaWizardModel veoliaWizardModel, co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks parent, String title) {
        super(parent, title);

        this.wizardModel = veoliaWizardModel;
    }
}
