/*
 * Shows one stored notification in a WebView. setupViews starts loader 0, which loads the
 * GCMNotification whose id came in the MODEL_ID extra. onLoadResult stores it and calls refresh().
 * refreshData renders the notification's title and HTML, or an error text once loading has
 * finished without a result.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.webkit.WebView;

import me.nortavel.ormprovider.query.ModelLoader;
import me.nortavel.ormprovider.query.Result;

import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.veolia.R;

import roboguice.inject.InjectView;

public class MijnVeoliaNotificationDetailActivity extends MijnVeoliaBaseActivity
{
	@InjectView(android.R.id.message)
	WebView webView;

	protected GCMNotification notification;

	/**
	 * Set once a load result has arrived, so refreshData can tell "not loaded yet" apart from
	 * "loaded but missing".
	 */
	private boolean hasLoaded;

	@Override
	protected void setupViews()
	{
		super.setupViews();

		// Loader id 0. Its result arrives in onLoadResult.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void setupData()
	{
		setContentView(R.layout.mv_notification_detail);
		webView = (WebView)findViewById(android.R.id.message);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void refreshData()
	{
		if(notification != null)
		{
			webView.getSettings().setJavaScriptEnabled(false);
			getSupportActionBar().setTitle(notification.getTitle());
			// Relative links in the HTML resolve against the fixed base URL, and JavaScript stays
			// off.
			webView.loadDataWithBaseURL("http://content.example/", notification.getContentHtml(), "text/html", "UTF-8", "");
		}
		else if(hasLoaded)
		{
			// Reached only after the loader returned no notification. Before that, the page stays
			// empty.
			webView.loadDataWithBaseURL("", getResources().getString(R.string.error_no_notification_found_title), "text/html", "UTF-8", "");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed;
		if (item.getItemId() == android.R.id.home)
		{
			// Up returns to the parent activity in the same task instead of simply finishing.
			NavUtils.navigateUpFromSameTask(this);
			consumed = true;
		}
		else
		{
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	public Loader<Result> onCreateLoader(int id, Bundle args)
	{
		// A missing MODEL_ID extra gives id -1.
		return new ModelLoader<GCMNotification>(
			getApplicationContext(),
			GCMNotification.class,
			getIntent().getLongExtra("MODEL_ID", -1L)
		);
	}

	@Override
	public void onLoadResult(Loader<Result> loader, Result respons)
	{
		hasLoaded = true;
		GCMNotification loadedNotification = (GCMNotification) respons.getValue();
		notification = loadedNotification;

		refresh();
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		notification = null;
	}
}
