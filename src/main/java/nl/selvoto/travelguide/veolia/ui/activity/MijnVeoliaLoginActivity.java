/*
 * Logs the user in to or out of the Mijn Veolia account. setupData prefills the fields from
 * UserStore. attemptLogin stores the typed credentials on user, queues a sync Mutation for it in
 * loginTask and starts a sync. refreshData follows that queue: while the mutation waits it
 * disables the button and shows a progress dialog, and once a result exists it either closes the
 * screen or shows the error. onUserLoaded hides the form when isLoggedIn() holds.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.mutation.MutationQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.ui.view.ProgressDialogHelper;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.util.UserStore;
import nl.selvoto.veolia.R;

public class MijnVeoliaLoginActivity extends MijnVeoliaBaseActivity implements View.OnClickListener
{
	public static final String TAG = MijnVeoliaLoginActivity.class.getSimpleName();

	private EditText emailInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button forgotPasswordButton;
	private Button registerButton;
	private TextView loggedInStatus;
	private TextInputLayout emailLayout;
	private TextInputLayout passwordLayout;

	/**
	 * Holds the current login Mutation. After each finished attempt refreshData replaces it with a
	 * fresh queue.
	 */
	MutationQueue loginTask;
	/**
	 * Because it is static, every instance shares it, and it holds the state of whichever instance
	 * last resumed or paused.
	 */
	static boolean resumed;
	ProgressDialogHelper loadingView;

	@Override
	protected void setupViews()
	{
		super.setupViews();

		loginTask = new MutationQueue(this, this);
	}

	@Override
	protected void setupData()
	{
		setContentView(R.layout.mv_login);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		loginButton = (Button) findViewById(R.id.btnLogin);
		emailInput = (EditText) findViewById(R.id.etxtEmail);
		passwordInput = (EditText) findViewById(R.id.etxtPassword);
		registerButton = (Button) findViewById(R.id.btnRegisterVeolia);
		forgotPasswordButton = (Button) findViewById(R.id.btnForgotPassword);
		loggedInStatus = (TextView) findViewById(R.id.txtvLoggedInStatus);
		emailLayout = (TextInputLayout)findViewById(R.id.tilEmail);
		passwordLayout = (TextInputLayout)findViewById(R.id.tilPassword);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgotPasswordButton.setOnClickListener(this);

		// getUsername() fills the email field and getPassword() the password field. A null value leaves
		// that field empty.
		MijnVeoliaUser u = UserStore.loadUser(getApplicationContext());

		if(u.getUsername() != null)
		{
			emailInput.setText(u.getUsername());
		}

		if(u.getPassword() != null)
		{
			passwordInput.setText(u.getPassword());
		}

		loadingView = new ProgressDialogHelper(this);
	}

	private void attemptLogin()
	{
		// When user is still null, loadUser() is asked for one so that the setters below have a
		// target.
		if(user == null)
		{
			user = loadUser();
		}

		user.setUsername(emailInput.getText().toString());
		user.setPassword(passwordInput.getText().toString());

		// The user row is updated first, then a Mutation for the same id is stored and queued.
		// startSync runs only after both steps.
		Dao<MijnVeoliaUser> userDao = new Dao<MijnVeoliaUser>(this, MijnVeoliaUser.class);
		userDao.update(user);

		Mutation mutation = SyncManager.newMutation(user.getId(), user.getId(), MijnVeoliaUser.class, false, null, null);

		Dao<Mutation> mutDao = new Dao<Mutation>(getApplicationContext(), Mutation.class);
		mutDao.insert(mutation);

		loginTask.addMutation(mutation);


		SyncManager.startSync(this);
		refresh();

		// After 10000 ms a LoginFailureRunnable runs with this activity and the same mutation.
		// Nothing here cancels it when the login ends sooner.
		new Handler().postDelayed(new LoginFailureRunnable(this, mutation), 10000L);
	}

	@Override
	protected void onUserLoaded()
	{
		if(isLoggedIn())
		{
			loggedInStatus.setText(getResources().getString(R.string.logged_in_as) + " " + user.getFullName());
			loggedInStatus.setVisibility(View.VISIBLE);
			loginButton.setText(getResources().getString(R.string.log_out));
			registerButton.setVisibility(View.GONE);
			forgotPasswordButton.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void refreshData() {
		// While the mutation waits, the button is disabled, so a second login cannot be queued on
		// top of it.
		loginButton.setEnabled(!loginTask.isWaiting());

		if (loginTask.hasResults()) {
			Mutation finishedMutation = loginTask.findFinishedMutation();
			// End state 3 closes the screen. Any other end state shows the mutation's own error
			// message in a long toast.
			switch (finishedMutation.getEndState()) {
				case 3:
					finish();
					break;
				default:
					Toast.makeText(
						this,
						finishedMutation.getErrorMessage(this),
						Toast.LENGTH_LONG
					).show();
					break;
			}
			// Flushing and replacing the queue drops the finished mutation, so later refreshes
			// neither repeat the toast nor call finish() again.
			loginTask.flush();
			loginTask = new MutationQueue(this, this);
		}

		if (loginTask.isWaiting()) {
			loadingView.setTitleAndMessageRes(R.string.mv_login_logging_in, 0);
		} else {
			loadingView.setTitleAndMessage(null, null);
		}

		setSupportProgressBarIndeterminateVisibility(loginTask.isWaiting());
	}

	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed;
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			consumed = true;
		}
		else
		{
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	public void onClick(View v)
	{
		if (v == loginButton)
		{
			// When logged in, this button acts as log out. It writes the user to UserStore, shows
			// the form again and refills the fields from the stored user.
			if(isLoggedIn())
			{
				UserStore.saveUser(user, this);
				loggedInStatus.setVisibility(View.GONE);
				loginButton.setText(getResources().getString(R.string.login));
				registerButton.setVisibility(View.VISIBLE);
				forgotPasswordButton.setVisibility(View.VISIBLE);
				emailLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.VISIBLE);
				MijnVeoliaUser u = UserStore.loadUser(getApplicationContext());

				if(u.getUsername() != null)
				{
					emailInput.setText(u.getUsername());
				}

				if(u.getPassword() != null)
				{
					passwordInput.setText(u.getPassword());
				}
			}
			else
			{
				attemptLogin();
			}

		}
		else if (v == registerButton)
		{
			Intent intent = new Intent(getApplicationContext(), OmniWebViewActivity.class);
			intent.putExtra("webview_title", getResources().getString(R.string.register_veolia_title));
			intent.putExtra("webview_url", "https://portal.example/Account/Register");
			startActivity(intent);
		}
		else if (v == forgotPasswordButton)
		{
			Intent intent = new Intent(getApplicationContext(), OmniWebViewActivity.class);
			intent.putExtra("webview_title", getResources().getString(R.string.mijn_veolia_forgot_password_title));
			intent.putExtra("webview_url", "https://portal.example/Account/ResetPassword");
			startActivity(intent);
		}
	}

	private boolean isLoggedIn()
	{
		// A user counts as logged in only once it has a first name. A user with credentials but no
		// first name still sees the form.
		return user != null && user.getFirstName() != null;
	}
}
