// Stand-in for co.juliansuarez.libwizardpager.wizard.model.PageList (wizard-pager library, not
// served).
package co.juliansuarez.libwizardpager.wizard.model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The pages of a wizard or of one branch, in order.
 */
public class PageList extends ArrayList<Page> {
    public PageList(Page... pages) {
        Collections.addAll(this, pages);
    }

    public Page findByKey(String key) {
        for (Page page : this) {
            Page found = page.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void flattenCurrentPageSequence(ArrayList<Page> destination) {
        for (Page page : this) {
            page.flattenCurrentPageSequence(destination);
        }
    }
}
