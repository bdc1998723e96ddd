// Stand-in for co.juliansuarez.libwizardpager.wizard.model.Page (wizard-pager library, not served).
package co.juliansuarez.libwizardpager.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * One question of a wizard. Its answer is kept in mData, a simple answer under SIMPLE_DATA_KEY.
 * The key is the title, prefixed by the branch choice the page hangs under.
 */
public abstract class Page {
    public static final String SIMPLE_DATA_KEY = "_";

    protected ModelCallbacks mCallbacks;

    protected Bundle mData = new Bundle();

    protected String mTitle;

    protected boolean mRequired;

    protected String mParentKey;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }

    void setParentKey(String parentKey) {
        mParentKey = parentKey;
    }

    public String getKey() {
        return mParentKey != null ? mParentKey + ":" + mTitle : mTitle;
    }

    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    /**
     * Adds this page and the pages its answer leads to.
     */
    public void flattenCurrentPageSequence(ArrayList<Page> destination) {
        destination.add(this);
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> destination);

    public boolean isCompleted() {
        return true;
    }

    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }
}
