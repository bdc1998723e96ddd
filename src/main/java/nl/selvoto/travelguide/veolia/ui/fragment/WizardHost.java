/*
 * Lets a fragment obtain the wizard model from its host activity.
 */
package nl.selvoto.travelguide.veolia.ui.fragment;

public interface WizardHost
{
	public co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel getWizardManager();
}
