// Stand-in for co.juliansuarez.libwizardpager.wizard.ui.SingleChoiceFragment (wizard-pager
// library, not served).
package co.juliansuarez.libwizardpager.wizard.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import co.juliansuarez.libwizardpager.wizard.model.Page;
import co.juliansuarez.libwizardpager.wizard.model.SingleFixedChoicePage;

/**
 * Shows a choice page: its title (android.R.id.title) above a list of its choices
 * (android.R.id.list). A tap stores the answer in the page and tells the page it changed. The
 * page is found through the host activity, which implements PageFragmentCallbacks.
 */
public class SingleChoiceFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_KEY = "key";

    protected SingleFixedChoicePage mPage;

    protected ListView mListView;

    public static SingleChoiceFragment create(String key) {
        return withKey(new SingleChoiceFragment(), key);
    }

    static <F extends Fragment> F withKey(F fragment, String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPage = (SingleFixedChoicePage) ((PageFragmentCallbacks) context).onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the title and the list in code, where the library inflates its own page layout
        // resource that carries the same title and list ids.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setId(android.R.id.title);
        title.setText(mPage.getTitle());
        layout.addView(title);

        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < mPage.getOptionCount(); i++) {
            options.add(mPage.getOptionAt(i));
        }
        mListView = new ListView(getContext());
        mListView.setId(android.R.id.list);
        mListView.setChoiceMode(choiceMode());
        mListView.setAdapter(new ArrayAdapter<>(getContext(), itemLayout(), android.R.id.text1, options));
        mListView.setOnItemClickListener(this);
        layout.addView(mListView);
        // Checks the stored answer at once, while the library posts this step to a Handler.
        showAnswer(options);
        return layout;
    }

    protected int choiceMode() {
        return ListView.CHOICE_MODE_SINGLE;
    }

    protected int itemLayout() {
        return android.R.layout.simple_list_item_single_choice;
    }

    /**
     * Checks the stored answer in the list.
     */
    protected void showAnswer(ArrayList<String> options) {
        int position = options.indexOf(mPage.getData().getString(Page.SIMPLE_DATA_KEY));
        if (position >= 0) {
            mListView.setItemChecked(position, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPage.getData().putString(Page.SIMPLE_DATA_KEY, mPage.getOptionAt(position));
        mPage.notifyDataChanged();
    }
}
