/*
 * Hub screen of the Mijn Veolia section. Its buttons lead to customer service, login,
 * registration, notifications, the product chooser and a developer screen. The user comes from a
 * sticky SyncUserHolder or, failing that, from a sync request whose UserLoadCallback and
 * SyncErrorCallback both call refresh(). filterContent sets the header and buttons for that user.
 * While attached, the fragment also reacts to IndexHolder and CountHolder events that match its
 * section number.
 */
package nl.selvoto.travelguide.veolia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.data2.CountHolder;
import nl.selvoto.travelguide.data2.EnabledFlag;
import nl.selvoto.travelguide.data2.IndexHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.TravelguideSyncUser;
import nl.selvoto.travelguide.ui.activity.DeveloperActivity;
import nl.selvoto.travelguide.ui.activity.ProfileActivity;
import nl.selvoto.travelguide.ui.fragment.BaseFragment;
import nl.selvoto.travelguide.util.UserSyncRequests;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaCustomerServiceActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaNotificationsActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaProductChooserActivity;
import nl.selvoto.travelguide.veolia.ui.activity.OmniWebViewActivity;
import nl.selvoto.veolia.R;

public class VeoliaOverviewFragment extends BaseFragment implements View.OnClickListener
{
	private Button customerServiceButton,loginButton, registerButton, developerButton;
	private TextView loggedInStatusText;
	/**
	 * Package-visible so that UserLoadCallback can set it. Null means not logged in.
	 */
	TravelguideSyncUser user;
	/**
	 * Created in loadData and handed to each sync request that loadUser makes.
	 */
	private TaskQueue syncManager;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.mv_overview, container, false);
	}

	@Override
	protected void setupViews()
	{
		bindViews();
	}

	private void bindViews()
	{
		customerServiceButton = (Button) getView().findViewById(R.id.btnCustomerService);
		loggedInStatusText = (TextView)getView().findViewById(R.id.txtvLoggedInStatus);
		loginButton = (Button)getView().findViewById(R.id.btnLoginVeolia);
		registerButton = (Button)getView().findViewById(R.id.btnRegisterVeolia);
		developerButton = (Button)getView().findViewById(R.id.btnDeveloper);

		customerServiceButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		developerButton.setOnClickListener(this);
		getView().findViewById(R.id.btnNotifications).setOnClickListener(this);
		getView().findViewById(R.id.btnProductChooser).setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A sticky holder, such as the one UserLoadCallback posts, is read on every resume, so a
		// user found elsewhere shows without a new request.
		SyncUserHolder userHolder = EventBus.getDefault().getStickyEvent(SyncUserHolder.class);
		if(userHolder != null)
		{
			user = userHolder.getUser();
			refresh();
		}

		// A sync request starts only when no user is known. It relies on the syncManager that
		// loadData creates.
		if(user == null)
		{
			loadUser();
		}
	}

	@Override
	protected void loadData()
	{
		syncManager = new TaskQueue((OrmApplication) getActivity().getApplication());
	}

	@Override
	protected void filterContent()
	{
		// The login button's text changes with the state, but onClick opens ProfileActivity in
		// both cases.
		if(isLoggedIn())
		{
			loggedInStatusText.setText(getResources().getString(R.string.logged_in_as) + " " + user.getUsername());
			loginButton.setText(getResources().getString(R.string.log_out));
			registerButton.setVisibility(View.GONE);
		}
		else
		{
			loggedInStatusText.setText(getResources().getString(R.string.login_to_continue));
			loginButton.setText(getResources().getString(R.string.btn_veolia_login));
			registerButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The section number is kept in the arguments and compared with incoming IndexHolder and
	 * CountHolder values.
	 */
	public static Fragment newInstance(int sectionNumber)
	{
		VeoliaOverviewFragment f = new VeoliaOverviewFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btnCustomerService)
		{
			// Without a user, a dialog explains that login is needed instead of opening customer
			// service.
			if(isLoggedIn())
			{
				Intent intent = new Intent(getActivity(), MijnVeoliaCustomerServiceActivity.class);
				startActivity(intent);
			}
			else
			{
				showLoginRequiredDialog();
			}
		}
		else if(v.getId() == R.id.btnRegisterVeolia)
		{
			Intent intent = new Intent(getActivity(), OmniWebViewActivity.class);
			intent.putExtra("webview_title", getResources().getString(R.string.register_veolia_title));
			intent.putExtra("webview_url", getResources().getString(R.string.register_veolia_url));
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnLoginVeolia)
		{
			Intent intent = new Intent(getActivity(), ProfileActivity.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnDeveloper)
		{
			Intent intent = new Intent(getActivity(), DeveloperActivity.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnNotifications)
		{
			startActivity(new Intent(getActivity(), MijnVeoliaNotificationsActivity.class));
		}
		else if(v.getId() == R.id.btnProductChooser)
		{
			startActivity(new Intent(getActivity(), MijnVeoliaProductChooserActivity.class));
		}
	}

	private void showLoginRequiredDialog()
	{
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.mijn_veolia_login_title)
				.setMessage(R.string.log_in_dialog_message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private boolean isLoggedIn()
	{
		return user != null;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// EventBus delivers events only between these register and unregister calls, finding the
		// public onEvent methods by name.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		EventBus.getDefault().unregister(this);
	}

	public void onEvent(IndexHolder holder)
	{
		// A missing section_number gives -1. For section 2, an IndexHolder with index 2 posts
		// EnabledFlag(true), and any other index is ignored.
		if(holder.getIndex() == getArguments().getInt("section_number", -1))
		{
			EventBus.getDefault().post(new EnabledFlag(true));
		}
	}

	public void onEvent(CountHolder holder)
	{
		// Finishing is skipped while getFragmentManager() returns null.
		if(holder.getCount() == getArguments().getInt("section_number", -1) && getFragmentManager() != null)
		{
			getActivity().finish();
		}
	}

	private void loadUser()
	{
		// The request uses the application and the shared syncManager. Both callbacks refresh this
		// fragment.
		UserSyncRequests.createSyncRequest(
				(OrmApplication) getActivity().getApplication(),
				this.syncManager,
				new UserLoadCallback(this),
				new SyncErrorCallback(this)
		);
	}
}
