// Stand-in for co.juliansuarez.libwizardpager.wizard.model.MultipleFixedChoicePage (wizard-pager
// library, not served).
package co.juliansuarez.libwizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;

import co.juliansuarez.libwizardpager.wizard.ui.MultipleChoiceFragment;

/**
 * A question with any number of answers out of fixed choices, kept in choice order as a String
 * list under SIMPLE_DATA_KEY. Its review value joins them with ";" and no space, e.g. "a;c".
 */
public class MultipleFixedChoicePage extends SingleFixedChoicePage {
    public MultipleFixedChoicePage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return MultipleChoiceFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> destination) {
        ArrayList<String> selections = mData.getStringArrayList(SIMPLE_DATA_KEY);
        destination.add(new ReviewItem(getTitle(), selections == null ? "" : TextUtils.join(";", selections), getKey()));
    }

    @Override
    public boolean isCompleted() {
        ArrayList<String> selections = mData.getStringArrayList(SIMPLE_DATA_KEY);
        return selections != null && !selections.isEmpty();
    }
}
