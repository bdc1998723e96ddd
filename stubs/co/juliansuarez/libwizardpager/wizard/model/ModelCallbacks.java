// Stand-in for co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks (wizard-pager library,
// not served).
package co.juliansuarez.libwizardpager.wizard.model;

/**
 * Told when a page's answer changes, and when a branch answer changes which pages follow.
 */
public interface ModelCallbacks {
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
