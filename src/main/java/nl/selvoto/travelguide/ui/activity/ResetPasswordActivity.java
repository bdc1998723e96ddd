/*
 * Sends a password reset request for an email address. setupViews creates the TaskQueue, setupData
 * binds the views and prefills the email from the extra_email intent extra, and a button tap
 * validates the address before building a sync mutation and starting it through SyncManager.
 * Success and failure are reported to listener objects that hold this activity, and the up item
 * closes the screen.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.ResetPasswordResponse;

import roboguice.inject.InjectView;

public class ResetPasswordActivity extends TravelguideBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Queue handed to the sync service with each reset task; it is built in setupViews.
     */
    private TaskQueue syncHelper;

    @InjectView(tag = "tilEmail")
    TextInputLayout emailLayout;

    @InjectView(tag = "etxtEmail")
    EditText emailField;

    @InjectView(tag = "btnReset")
    Button resetButton;

    @InjectView(tag = "pbLoadingSmall")
    ProgressBar loadingBar;

    private boolean emailInvalid;

    @Override
    protected void setupViews() {
        syncHelper = new TaskQueue((OrmApplication) getApplication());

    }

    @Override
    protected void setupData() {
        setContentView(Layout.reset_password);

        emailLayout = (TextInputLayout) findViewById(ViewIds.tilEmail);
        emailField = (EditText) findViewById(ViewIds.etxtEmail);
        resetButton = (Button) findViewById(ViewIds.btnReset);
        loadingBar = (ProgressBar) findViewById(ViewIds.pbLoadingSmall);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);

        resetButton.setOnClickListener(this);

        emailField.addTextChangedListener(this);

        // Prefills the address typed on the profile screen; setSelection below then puts the
        // cursor after it, so typing continues at the end.
        if (getIntent().hasExtra("extra_email")) {
            emailField.setText(getIntent().getStringExtra("extra_email"));
        }

        emailField.setSelection(emailField.getText().length());
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onClick(View view) {
        if (emailField.getText().toString().matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}$")) {
            sendResetRequest(emailField.getText().toString());

            emailInvalid = false;
            emailLayout.setErrorEnabled(false);
        } else {
            emailLayout.setError(getResources().getString(Strings.email_does_not_match));
            emailInvalid = true;
            emailLayout.setErrorEnabled(true);
        }
    }

    private void sendResetRequest(String email) {

        loadingBar.setVisibility(View.VISIBLE);

        // The mutation carries a JSON body with the email under uid and expects a
        // ResetPasswordResponse; the other arguments are passed through as given.
        SyncTask task = new SyncTask((OrmApplication) getApplication(), SyncManager.newMutation(-1L, 0L,
                ResetPasswordResponse.class, false, new JsonWrapper().accumulate("uid", email).getJson(), null),
                new ResetPasswordSuccessListener(this), new ResetPasswordFailureListener(this));

        // Hands the task to the sync service along with this screen's queue; the outcome arrives
        // at the listeners, not here.
        SyncManager.initSyncService((OrmApplication) getApplication(), syncHelper, task);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clears the error once the text matches again; it never sets one, so errors appear only
        // after a tap on the reset button.
        if (emailInvalid && emailField.getText().toString().matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}$")) {
            emailInvalid = false;
            emailLayout.setErrorEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // handle up carret
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
