// Stand-in for co.juliansuarez.libwizardpager.wizard.ui.MultipleChoiceFragment (wizard-pager
// library, not served).
package co.juliansuarez.libwizardpager.wizard.ui;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import co.juliansuarez.libwizardpager.wizard.model.Page;

/**
 * SingleChoiceFragment with check boxes: each tap stores all checked choices, in choice order.
 */
public class MultipleChoiceFragment extends SingleChoiceFragment {
    public static MultipleChoiceFragment create(String key) {
        return withKey(new MultipleChoiceFragment(), key);
    }

    @Override
    protected int choiceMode() {
        return ListView.CHOICE_MODE_MULTIPLE;
    }

    @Override
    protected int itemLayout() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    protected void showAnswer(ArrayList<String> options) {
        ArrayList<String> selections = mPage.getData().getStringArrayList(Page.SIMPLE_DATA_KEY);
        if (selections != null) {
            for (String selection : selections) {
                mListView.setItemChecked(options.indexOf(selection), true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        ArrayList<String> selections = new ArrayList<>();
        for (int i = 0; i < mPage.getOptionCount(); i++) {
            if (checked.get(i)) {
                selections.add(mPage.getOptionAt(i));
            }
        }
        mPage.getData().putStringArrayList(Page.SIMPLE_DATA_KEY, selections);
        mPage.notifyDataChanged();
    }
}
