// Stand-in for co.juliansuarez.libwizardpager.wizard.model.SingleFixedChoicePage (wizard-pager
// library, not served).
package co.juliansuarez.libwizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import co.juliansuarez.libwizardpager.wizard.ui.SingleChoiceFragment;

/**
 * A question with one answer out of fixed choices, kept as a String under SIMPLE_DATA_KEY.
 */
public class SingleFixedChoicePage extends Page {
    protected ArrayList<String> mChoices = new ArrayList<>();

    public SingleFixedChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    public SingleFixedChoicePage setChoices(String... choices) {
        Collections.addAll(mChoices, choices);
        return this;
    }

    public String getOptionAt(int position) {
        return mChoices.get(position);
    }

    public int getOptionCount() {
        return mChoices.size();
    }

    @Override
    public Fragment createFragment() {
        return SingleChoiceFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> destination) {
        destination.add(new ReviewItem(getTitle(), mData.getString(SIMPLE_DATA_KEY), getKey()));
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString(SIMPLE_DATA_KEY));
    }
}
