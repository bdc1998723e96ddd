// Stand-in for co.juliansuarez.libwizardpager.wizard.ui.PageFragmentCallbacks (wizard-pager
// library, not served).
package co.juliansuarez.libwizardpager.wizard.ui;

import co.juliansuarez.libwizardpager.wizard.model.Page;

/**
 * Implemented by the activity that hosts the page fragments: finds a page by its key.
 */
public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
