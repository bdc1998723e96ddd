/*
 * Dialog listing modality filters from a ModalityFilterAdapter. The selection is read into
 * selectedOptions when the dialog is built, and again by PlannerOptionsDoneListener on Done, after
 * which the OptionsListener is told. The adapter is created once and reused each time the dialog
 * is rebuilt, so selections persist.
 */
package nl.selvoto.travelguide.ui.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.AttrRes;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.adapter.ModalityFilterAdapter;

public class PlannerOptionsDialog extends DialogFragment {
	ModalityFilterAdapter optionsAdapter;
	ArrayList<String> selectedOptions;
	OptionsListener listener;

	public PlannerOptionsDialog() {
		this.setStyle(STYLE_NORMAL, AttrRes.Theme_Travelguide_Light);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The adapter is created only when none exists, so a rebuilt dialog keeps the earlier
		// adapter's state.
		if (optionsAdapter == null) {
			optionsAdapter = new ModalityFilterAdapter(getResources());
		}
		selectedOptions = optionsAdapter.getSelectedModalities();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Strings.planner_options_dialog_title)
				.setCancelable(true)
				.setAdapter(optionsAdapter, null)
				.setPositiveButton(Strings.done, new PlannerOptionsDoneListener(this));

		AlertDialog d = builder.create();

		d.getListView().setDivider(d.getListView().getResources().getDrawable(DrawableIds.divider_color));

		return d;
	}

	/**
	 * Returns the last snapshot of the selection; it is null until onCreateDialog has run.
	 */
	public ArrayList<String> getSelectedOptions() {
		return selectedOptions;
	}

	public void setListener(OptionsListener listener) {
		this.listener = listener;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
