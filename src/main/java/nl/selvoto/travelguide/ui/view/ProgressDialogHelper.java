/*
 * Keeps one non-cancelable ProgressDialog in step with the last title, message and progress passed
 * in. updateDialog compares each new value with the stored one: a changed title or message, or
 * progress appearing or disappearing, rebuilds the dialog through showDialog, or dismisses it when
 * title and message are both null, while a change of progress value alone updates the bar in
 * place.
 */
package nl.selvoto.travelguide.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    //
    // fields
    //
    private Context context;
    private ProgressDialog dialog;

    // fields for changing progress dialog
    private String title;
    private String message;
    private Integer progress;

    //
    // init
    //
    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    //
    // methods
    //
    public void setTitleAndMessageRes(int _titleRes, int _messageRes) {
        setResourcesAndProgress(_titleRes, _messageRes, null);
    }

    public void setTitleAndMessage(String _title, String _message) {
        updateDialog(_title, _message, null);
    }

    public void setResourcesAndProgress(int titleRes, int messageRes, Integer _progress) {
        // A resource id of 0 or below stands for no text and becomes null.
        updateDialog(titleRes > 0 ? context.getString(titleRes) : null, messageRes > 0 ? context.getString(messageRes) : null, _progress);
    }

    public void updateDialog(String _title, String _message, Integer newProgress) {
        boolean titleOrMessageChanged = false;
        boolean progressChanged = false;

        // Progress needs a title or message to show with; nulls for all three are allowed and
        // close the dialog.
        if (newProgress != null && _title == null && _message == null) {
            throw new NullPointerException("both _title and _message cannot be null when _progress is not null");
        }

        // title
        if (title != null) {
            // Passing null while a title is stored counts as a change and clears it; the message
            // below follows the same rule.
            if (!title.equals(_title)) {
                title = _title;
                titleOrMessageChanged = true;
            }
        } else if (_title != null) {
            title = _title;
            titleOrMessageChanged = true;
        }

        // message
        if (message != null) {
            if (!message.equals(_message)) {
                message = _message;
                titleOrMessageChanged = true;
            }
        } else if (_message != null) {
            message = _message;
            titleOrMessageChanged = true;
        }

        // progress
        if (progress != null) {
            if (newProgress == null) {
                progress = newProgress;
                titleOrMessageChanged = true; // if you go from progress to no progress, the dialog should be recreated.
            } else if (!progress.equals(newProgress)) {
                progress = newProgress;
                progressChanged = true;
            }
        } else if (newProgress != null) {
            progress = newProgress;
            titleOrMessageChanged = true; // if you go from no progress to progress, the dialog should be replaced.
        }

        // Example: from empty, ("Saving", null, 10) builds a horizontal dialog at 10; then
        // ("Saving", null, 40) only calls setProgress(40); then (null, null, null) clears all
        // three and dismisses.
        if (titleOrMessageChanged || progressChanged) {
            applyChanges(titleOrMessageChanged, progressChanged);
        }
    }

    private void applyChanges(boolean titleOrMessageChanged, boolean progressChanged) {
        if (titleOrMessageChanged) {
            if (title != null || message != null) {
                showDialog();
            } else {
                dismissDialog();
            }
        } else if (progressChanged) {
            dialog.setProgress(progress);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showDialog() {
        dismissDialog();

        dialog = new ProgressDialog(context);
        // The back key cannot close it; it closes when replaced or when an update leaves no title
        // and no message.
        dialog.setCancelable(false);

        if (title != null) {
            dialog.setTitle(title);
        }

        if (message != null) {
            dialog.setMessage(message);
        }

        // Without progress the dialog keeps ProgressDialog's default spinner style.
        if (progress != null) {
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(progress);
        }

        dialog.show();
    }
}
