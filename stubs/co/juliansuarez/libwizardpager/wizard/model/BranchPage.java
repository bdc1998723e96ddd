// Stand-in for co.juliansuarez.libwizardpager.wizard.model.BranchPage (wizard-pager library, not
// served).
package co.juliansuarez.libwizardpager.wizard.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A single-choice question whose answer picks the pages that follow it. A page added to several
 * branches takes the key of the last one.
 */
public class BranchPage extends SingleFixedChoicePage {
    private final Map<String, PageList> mBranches = new LinkedHashMap<>();

    public BranchPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    public BranchPage addBranch(String choice, Page... childPages) {
        PageList pages = new PageList(childPages);
        for (Page page : pages) {
            page.setParentKey(choice);
        }
        mBranches.put(choice, pages);
        return this;
    }

    @Override
    public Page findByKey(String key) {
        if (getKey().equals(key)) {
            return this;
        }
        for (PageList pages : mBranches.values()) {
            Page found = pages.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> destination) {
        super.flattenCurrentPageSequence(destination);
        PageList chosen = mBranches.get(mData.getString(SIMPLE_DATA_KEY));
        if (chosen != null) {
            chosen.flattenCurrentPageSequence(destination);
        }
    }

    /**
     * The pages after this one change with the answer, so the tree is reported changed first.
     */
    @Override
    public void notifyDataChanged() {
        mCallbacks.onPageTreeChanged();
        super.notifyDataChanged();
    }
}
