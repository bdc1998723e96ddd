/*
 * Shows five modality rows (bus, tram, subway, ferry, train), each with an icon and a checkbox,
 * and tracks which ones the user has selected. The selected list starts with all five names.
 * ModalityCheckedListener adds a name to it or removes one when that box changes, and tapping the
 * icon toggles the box through ModalityClickListener. Selection is keyed by the translated display
 * string, so the constructor and getView must read the same string resources.
 */
package nl.selvoto.travelguide.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;

/**
 * An adapter that displays the available modalities
 * as checkable options.
 */
public class ModalityFilterAdapter extends BaseAdapter {

    /**
     * Package-visible so the checked listener can edit it directly; it holds display names, not
     * ids.
     */
    ArrayList<String> selectedModalities = new ArrayList<>();

    private ArrayList<String> modalityNames;

    public ModalityFilterAdapter(Resources resources) {
        selectedModalities.add(resources.getString(Strings.bus));
        selectedModalities.add(resources.getString(Strings.tram));
        selectedModalities.add(resources.getString(Strings.subway));
        selectedModalities.add(resources.getString(Strings.ferry));
        selectedModalities.add(resources.getString(Strings.train));

        // The copy is taken while all five names are still selected, so modalityNames keeps all
        // five and getCount returns 5 whatever the user unchecks.
        modalityNames = (ArrayList<String>) selectedModalities.clone();
    }

    @Override
    public int getCount() {
        return modalityNames.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(Layout.planner_options_item, viewGroup, false);

        ImageView iv = (ImageView)view.findViewById(android.R.id.icon);
        CheckBox cb = (CheckBox)view.findViewById(android.R.id.content);

        String name = null;
        switch (i) {
            case 0:
                name = cb.getResources().getString(Strings.bus);
                iv.setImageResource(DrawableIds.ic_bus_round);
                break;
            case 1:
                name = cb.getResources().getString(Strings.tram);
                iv.setImageResource(DrawableIds.ic_tram_round);
                break;
            case 2:
                name = cb.getResources().getString(Strings.subway);
                iv.setImageResource(DrawableIds.ic_subway_round);
                break;
            case 3:
                name = cb.getResources().getString(Strings.ferry);
                iv.setImageResource(DrawableIds.ic_ferry_round);
                break;
            case 4:
                name = cb.getResources().getString(Strings.train);
                iv.setImageResource(DrawableIds.ic_train_round);
                break;
        }

        cb.setText(name);
        // The text is set first, so if a recycled row's old listener fires here it reads this
        // row's name. The checked state already matches the list, so the selection does not
        // change.
        cb.setChecked(selectedModalities.contains(name));

        // A new pair of listeners is attached on every bind, replacing those of the row's previous
        // position.
        iv.setOnClickListener(new ModalityClickListener(this, cb));
        cb.setOnCheckedChangeListener(new ModalityCheckedListener(this, cb));

        return view;
    }

    /**
     * Returns the live list, not a copy, so callers see later checkbox changes and their own edits
     * affect the rows.
     */
    public ArrayList<String> getSelectedModalities() {
        return selectedModalities;
    }
}
