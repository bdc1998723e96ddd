// Stand-in for co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel (wizard-pager
// library, not served).
package co.juliansuarez.libwizardpager.wizard.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a wizard's pages (built once by onNewRootPageList) and passes their changes on to the
 * registered listeners. Listeners may register or unregister while being told.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {
    protected Context mContext;

    private final List<ModelCallbacks> mListeners = new ArrayList<>();

    private final PageList mRootPageList;

    public AbstractWizardModel(Context context) {
        mContext = context;
        mRootPageList = onNewRootPageList();
    }

    protected abstract PageList onNewRootPageList();

    @Override
    public void onPageDataChanged(Page page) {
        for (ModelCallbacks listener : new ArrayList<>(mListeners)) {
            listener.onPageDataChanged(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        for (ModelCallbacks listener : new ArrayList<>(mListeners)) {
            listener.onPageTreeChanged();
        }
    }

    public Page findByKey(String key) {
        return mRootPageList.findByKey(key);
    }

    /**
     * The answers of the current pages, one Bundle per page key.
     */
    public Bundle save() {
        Bundle bundle = new Bundle();
        for (Page page : getCurrentPageSequence()) {
            bundle.putBundle(page.getKey(), page.getData());
        }
        return bundle;
    }

    public void registerListener(ModelCallbacks listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(ModelCallbacks listener) {
        mListeners.remove(listener);
    }

    /**
     * The pages in order, following the branches answered so far.
     */
    public List<Page> getCurrentPageSequence() {
        ArrayList<Page> pages = new ArrayList<>();
        mRootPageList.flattenCurrentPageSequence(pages);
        return pages;
    }
}
