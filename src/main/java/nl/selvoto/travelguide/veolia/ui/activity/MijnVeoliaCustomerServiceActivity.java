/*
 * Shows the customer service screen, with phone, email and Twitter contact options, and ticket
 * buttons that appear only once a user is known. setupData inflates the layout, binds the views
 * and sends every click to onClick, which starts the matching activity or system intent.
 * onUserLoaded swaps the login prompt for the ticket section, and refreshData does nothing.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.selvoto.travelguide.ui.activity.ProfileActivity;
import nl.selvoto.travelguide.util.DrawableTint;
import nl.selvoto.veolia.R;

import roboguice.inject.InjectView;

public class MijnVeoliaCustomerServiceActivity extends MijnVeoliaBaseActivity implements View.OnClickListener
{
	@InjectView(R.id.llLoginToContinue)
	LinearLayout loginPrompt;

	@InjectView(R.id.llTickets)
	LinearLayout ticketsLayout;

	@InjectView(R.id.btnLoginVeolia)
	Button loginButton;

	@InjectView(R.id.btnRegisterVeolia)
	Button registerButton;

	@InjectView(R.id.btnCallCustomerService)
	Button callButton;

	@InjectView(R.id.btnEmailCustomerService)
	Button emailButton;

	@InjectView(R.id.twitter_link)
	TextView twitterLinkView;

	@Override
	protected void setupData()
	{
		// The layout must be set before the lookups below, which reassign each injected field with
		// the view from this layout.
		setContentView(R.layout.mv_customer_service);
		loginPrompt = (LinearLayout)findViewById(R.id.llLoginToContinue);
		ticketsLayout = (LinearLayout)findViewById(R.id.llTickets);
		loginButton = (Button)findViewById(R.id.btnLoginVeolia);
		registerButton = (Button)findViewById(R.id.btnRegisterVeolia);
		callButton = (Button)findViewById(R.id.btnCallCustomerService);
		emailButton = (Button)findViewById(R.id.btnEmailCustomerService);
		twitterLinkView = (TextView)findViewById(R.id.twitter_link);

		// Without a movement method, links in this text are drawn but tapping them does nothing.
		twitterLinkView.setMovementMethod(LinkMovementMethod.getInstance());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The up arrow is tinted white before use. A tap on it is handled in
		// onOptionsItemSelected.
		getSupportActionBar().setHomeAsUpIndicator(DrawableTint.tint(getResources().getDrawable(R.drawable.ic_ab_up_compat), getResources().getColor(android.R.color.white)));

		findViewById(R.id.btnNewTicket).setOnClickListener(this);
		findViewById(R.id.btnTickets).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
	}

	@Override
	protected void refreshData()
	{

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed;
		// Up closes this screen rather than navigating to a parent activity. Other items go to the
		// base class.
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
		// The branches compare view ids, so a view with any other id falls through with no action.
		if(v.getId() == R.id.btnNewTicket)
		{
			Intent intent = new Intent(getApplicationContext(), MijnVeoliaTicketNewActivity.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnTickets)
		{
			Intent intent = new Intent(getApplicationContext(), MijnVeoliaTicketsActivity.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnLoginVeolia)
		{
			Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnRegisterVeolia)
		{
			Intent intent = new Intent(this, OmniWebViewActivity.class);
			intent.putExtra("webview_title", getResources().getString(R.string.register_veolia_title));
			intent.putExtra("webview_url", getResources().getString(R.string.register_veolia_url));
			startActivity(intent);
		}
		else if(v.getId() == R.id.btnCallCustomerService)
		{
			// ACTION_DIAL only opens the dialer with the number filled in. The user still places
			// the call.
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL);

			// The string resource is parsed as the complete URI, so it must carry its own scheme.
			// The email branch adds mailto: itself.
			phoneIntent.setData(Uri.parse(getResources().getString(R.string.veolia_phone_number)));
			startActivity(phoneIntent);
		}
		else if(v.getId() == R.id.btnEmailCustomerService)
		{
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setType("message/rfc822");
			emailIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.veolia_email)));
			startActivity(emailIntent);
		}
	}

	@Override
	protected void onUserLoaded()
	{
		// Only a non-null user changes visibility. A null user leaves the prompt and tickets as
		// the layout sets them.
		if(user != null)
		{
			ticketsLayout.setVisibility(View.VISIBLE);
			loginPrompt.setVisibility(View.GONE);
		}
	}
}
