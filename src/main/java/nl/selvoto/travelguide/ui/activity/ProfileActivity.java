/*
 * Drives the profile screen: it finds or fetches the current sync user, then shows a placeholder,
 * a login/register form or a logged-in panel. setupViews builds the TaskQueue and reads the sticky
 * SyncUserHolder from the EventBus, falling back to a session request; setupData binds the views
 * and listeners; refreshData maps sessionFound, user and loading onto view visibility. Login,
 * sign-up, user update and session requests all go through UserSyncRequests on the shared
 * syncHelper queue, and results come back through callback objects that are handed this activity.
 * The loading flag stops login, sign-up and update from starting while a request is in flight.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.TravelguideSyncUser;
import nl.selvoto.travelguide.ui.theme.ThemeType;
import nl.selvoto.travelguide.util.DrawableTint;
import nl.selvoto.travelguide.util.UserSyncRequests;

import roboguice.inject.InjectView;

public class ProfileActivity extends TravelguideBaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener {

    /**
     * Queue shared by every sync request this screen issues; it is created in setupViews, so no
     * request can be sent before that runs.
     */
    TaskQueue syncHelper;

    /**
     * sessionFound becomes true here only when a sticky SyncUserHolder exists; loading is set by
     * fetchSession, submitCredentials and syncUser to mark a request in flight.
     */
    boolean sessionFound;
    boolean loading;

    @InjectView(tag = "rlLogin")
    RelativeLayout loginLayout;

    @InjectView(tag = "rlLoggedIn")
    RelativeLayout loggedInLayout;

    @InjectView(tag = "tilEmail")
    TextInputLayout emailLayout;

    @InjectView(tag = "etxtEmail")
    EditText emailField;

    @InjectView(tag = "etxtPassword")
    EditText passwordField;

    @InjectView(tag = "txtvForgotPassword")
    TextView forgotPasswordView;

    @InjectView(tag = "btnDeveloper")
    Button developerButton;

    @InjectView(tag = "btnRegister")
    Button registerButton;

    @InjectView(tag = "btnLogin")
    Button loginButton;

    @InjectView(tag = "txtvUsername")
    TextView usernameView;

    @InjectView(tag = "txtvLogout")
    TextView logoutView;

    @InjectView(value = android.R.id.background)
    View backgroundView;

    @InjectView(tag = "pbLoadingSmall")
    ProgressBar loadingBar;

    /**
     * True only after register rejected the email; while it is set, afterTextChanged rechecks each
     * edit so the error clears as soon as the text becomes valid.
     */
    private boolean emailInvalid;

    TravelguideSyncUser user = null;

    @Override
    protected void setupViews() {
        syncHelper = new TaskQueue((OrmApplication) getApplication());

        // A sticky holder means a user was already resolved elsewhere; sessionFound turns true
        // even if the holder's user is null, which makes refreshData show the login form instead
        // of the placeholder.
        SyncUserHolder userHolder = EventBus.getDefault().getStickyEvent(SyncUserHolder.class);
        if (userHolder != null) {
            user = userHolder.getUser();
            sessionFound = true;
        }

        // Covers both a missing holder and a holder with a null user; fetchSession touches
        // loadingBar, so that view must already be assigned when this runs.
        if (user == null) {
            fetchSession();
        }
    }

    @Override
    protected void setupData() {
        setContentView(Layout.profile);

        // These lookups overwrite whatever the InjectView fields held, so the ViewIds resources
        // decide which views the screen actually uses.
        loginLayout = (RelativeLayout) findViewById(ViewIds.rlLogin);
        loggedInLayout = (RelativeLayout) findViewById(ViewIds.rlLoggedIn);
        emailLayout = (TextInputLayout) findViewById(ViewIds.tilEmail);
        emailField = (EditText) findViewById(ViewIds.etxtEmail);
        passwordField = (EditText) findViewById(ViewIds.etxtPassword);
        forgotPasswordView = (TextView) findViewById(ViewIds.txtvForgotPassword);
        developerButton = (Button) findViewById(ViewIds.btnDeveloper);
        registerButton = (Button) findViewById(ViewIds.btnRegister);
        loginButton = (Button) findViewById(ViewIds.btnLogin);
        usernameView = (TextView) findViewById(ViewIds.txtvUsername);
        logoutView = (TextView) findViewById(ViewIds.txtvLogout);
        backgroundView = findViewById(android.R.id.background);
        loadingBar = (ProgressBar) findViewById(ViewIds.pbLoadingSmall);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableTint.tint(getResources().getDrawable(DrawableIds.ic_ab_up_compat), getResources().getColor(
                ColorResources.theme_color_main)));

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        developerButton.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        // Without the config switch the link is hidden and gets no click listener, so the
        // forgot-password branch in onClick cannot fire.
        if (((TravelguideConfig) TravelguideConfig.getInstance()).isForgotPasswordEnabled()) {
            forgotPasswordView.setOnClickListener(this);
        } else {
            forgotPasswordView.setVisibility(View.GONE);
        }

        emailField.addTextChangedListener(this);
        passwordField.setOnKeyListener(this);
    }

    @Override
    protected void refreshData() {
        // Three states: no known session shows only the background placeholder, a session without
        // a user shows the login form, and a user shows the logged-in panel with the username; the
        // spinner follows loading independently.
        if (!sessionFound) {
            backgroundView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.GONE);
        } else if (user == null) {
            backgroundView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        } else {
            backgroundView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);

            usernameView.setText(user.getUsername());
        }

        if (loading) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTheme(ThemeType theme) {
        // this screen always slides over upwards, whatever is requested
        this.theme = ThemeType.SLIDE_OVER_UP;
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

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields; any other view falls through and
        // does nothing.
        if (view == registerButton) {
            register();
        } else if (view == loginButton) {
            login();
        } else if (view == developerButton) {
            Intent developerActivity = new Intent(this.getApplicationContext(), DeveloperActivity.class);
            startActivity(developerActivity);
        } else if (view == logoutView) {
            // The logout link sends a user update request for the current user through syncUser;
            // nothing is cleared locally here.
            syncUser();
        } else if (view == forgotPasswordView) {
            // A configured URL opens in whatever app handles ACTION_VIEW; otherwise the built-in
            // reset screen starts with the typed email under extra_email, which
            // ResetPasswordActivity reads to prefill its field.
            if (((TravelguideConfig) TravelguideConfig.getInstance()).getForgotPasswordUrl() != null) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(((TravelguideConfig) TravelguideConfig.getInstance()).getForgotPasswordUrl()));
                startActivity(webIntent);
            } else {
                Intent passWordActivity = new Intent(this, ResetPasswordActivity.class);
                passWordActivity.putExtra("extra_email", emailField.getText().toString());
                startActivity(passWordActivity);
            }
        }
    }

    private void fetchSession() {
        // Sets loading without checking it first, so login, sign-up and update are refused while
        // this flag stays set.
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);

        UserSyncRequests.createSyncRequest((OrmApplication) getApplication(), syncHelper, new ProfileLoadCallback(
                this), new ProfileSaveCallback(this));
    }

    private void register() {
        if (((TravelguideConfig) TravelguideConfig.getInstance()).getRegisterIntent(this) != null) {
            startActivity(((TravelguideConfig) TravelguideConfig.getInstance()).getRegisterIntent(this));
        } else if (emailField.getText().toString().matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}$")) {
            // The error is cleared after the request is queued; on a mismatch the error text is
            // set and shown, and emailInvalid switches on live revalidation.
            submitCredentials(true);

            emailInvalid = false;
            emailLayout.setErrorEnabled(false);
        } else {
            emailLayout.setError(getResources().getString(Strings.email_does_not_match));
            emailInvalid = true;
            emailLayout.setErrorEnabled(true);
        }
    }

    private void login() {
        // Unlike register, login sends the email as typed with no pattern check.
        submitCredentials(false);
    }

    private void syncUser() {
        // Needs a loaded user and no request in flight; otherwise the tap is silently ignored.
        if (user != null && !loading) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);

            UserSyncRequests.createUserUpdateRequest((OrmApplication) getApplication(), syncHelper, user,
                    new SubscriptionsLoadCallback(this), new ProfileUpdateFailureCallback(this));
        }
    }

    /**
     * Passes the received subscription list to a SaveSubscriptionsTask bound to this activity and
     * starts it at once.
     */
    void handleSubscriptions(List<Subscription> subscriptions) {
        SaveSubscriptionsTask subscr = new SaveSubscriptionsTask(this, subscriptions);

        subscr.execute();
    }

    private void submitCredentials(boolean register) {
        // Guards against repeat submits from double taps or repeated Enter presses while a request
        // is in flight.
        if (!loading) {
            loadingBar.setVisibility(View.VISIBLE);

            loading = true;
            // This local user shadows the field: it is a fresh user from the config with the email
            // as its username, so the field is untouched here, and the password goes to the
            // success callback alongside it.
            TravelguideSyncUser user = ((TravelguideConfig) TravelguideConfig.getInstance()).newSyncUser();
            String email = emailField.getText().toString();
            user.setUsername(email);
            String password = passwordField.getText().toString();
            LoginSyncCallback successListener = new LoginSyncCallback(this, user, password);
            LoginErrorCallback failureListener = new LoginErrorCallback(this);

            if (register) {
                UserSyncRequests.createSignUpRequest((OrmApplication) getApplication(), syncHelper, successListener,
                        failureListener, user, email, password);
            } else {
                UserSyncRequests.createLoginRequest((OrmApplication) getApplication(), syncHelper, successListener,
                        failureListener, user, email, password);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only clears the error; a bad email never raises one here, so errors appear only through
        // register.
        if (emailInvalid && emailField.getText().toString().matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}$")) {
            emailInvalid = false;
            emailLayout.setErrorEnabled(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matching only ACTION_DOWN makes one Enter press submit once, not again on key up;
        // returning true consumes the event, while other keys pass through.
        if (v == passwordField && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            login();

            return true;
        }

        return false;
    }

}
