/*
 * Shows an update notice as an AlertDialog built around an inflated custom view. Its title and
 * message TextViews are filled from string resources. The message is parsed with Html.fromHtml so
 * its markup renders as styled text. The only button is a positive one with a null listener, which
 * just closes the dialog.
 */
package nl.selvoto.travelguide.ui.notification;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;

public class UpdateDialogFragment extends DialogFragment {

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog, not a view group, hosts this layout.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(Layout.update_dialog, null, false);
        final TextView title = (TextView) dialogView.findViewById(android.R.id.text1);
        final TextView message = (TextView) dialogView.findViewById(android.R.id.text2);
        title.setText(Strings.update_message_title);
        message.setText(Html.fromHtml(getResources().getString(Strings.update_message_text)));

        return new AlertDialog.Builder(getActivity())
                .setPositiveButton(Strings.update_try_out_now, null)
                .setView(dialogView)
                .create();
    }
}
