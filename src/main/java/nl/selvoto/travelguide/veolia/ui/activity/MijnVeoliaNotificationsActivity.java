/*
 * Lists stored notifications and opens the detail screen for the one the user taps. setupViews
 * runs a NotificationsLoadTask. Loader 1 reports sync progress and, once the sync is done, starts
 * loader 0, which reads the GCMNotification list into a NotificationsAdapter. The spinner that
 * setupData turns on is turned off only when that list arrives.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.nortavel.ormprovider.query.ListLoader;
import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.mutation.MutationLoader;
import me.nortavel.ormsync.mutation.MutationProgress;

import nl.selvoto.travelguide.util.ActivityClassFinder;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.util.ItemClickListener;
import nl.selvoto.travelguide.veolia.util.ModelListAdapter;
import nl.selvoto.veolia.R;

public class MijnVeoliaNotificationsActivity extends MijnVeoliaBaseActivity implements ItemClickListener<GCMNotification>
{
	Mutation pendingMutation;
	ListView lvNotifications;
	TextView emptyView;
	private ArrayList<GCMNotification> notifications;
	private MutationLoader loadTask;

	@Override
	protected void setupViews()
	{
		super.setupViews();

		final NotificationsLoadTask loadRunnable = new NotificationsLoadTask(this);
		loadRunnable.execute();
	}

	@Override
	protected void setupData()
	{
		setContentView(R.layout.mv_notifications);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setSupportProgressBarIndeterminateVisibility(true);

		lvNotifications = (ListView) findViewById(R.id.lvNotifications);
		emptyView = (TextView) findViewById(android.R.id.empty);
		// The empty view replaces the list whenever it has no rows. Its text is set only after
		// loading finishes.
		lvNotifications.setEmptyView(emptyView);
	}

	@Override
	protected void refreshData()
	{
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
	public void onItemClick(GCMNotification object, ModelListAdapter<GCMNotification> adapter)
	{
		Intent intent = new Intent(this, ActivityClassFinder.findActivityClass(this, MijnVeoliaNotificationDetailActivity.class));
		// Sends the id under the MODEL_ID key that the detail activity's loader reads. The target
		// class is resolved through ActivityClassFinder.
		intent.putExtra("MODEL_ID", object.getId());
		startActivity(intent);
	}

	@Override
	public Loader<Result> onCreateLoader(int id, Bundle args)
	{
		android.support.v4.content.AsyncTaskLoader loader = null;

		// Any id other than 0 or 1 gets a null loader.
		if (id == 1) // NotificationsSyncTask
		{
			loadTask = new NotificationsSyncTask(this, getApplicationContext());
			loader = loadTask;
		}
		else if (id == 0)
		{
			loader = new ListLoader<GCMNotification>(
					getApplicationContext(),
					GCMNotification.class,
					new NotificationsDataProvider(this)
			);
		}

		return loader;
	}

	@Override
	public void onLoadResult(Loader<Result> loader, Result respons)
	{
		if (loader.getId() == 1) // NotificationsSyncTask
		{
			// Progress results arrive while the sync runs. Only a done result starts loader 0, and
			// initLoader reuses that loader if it already exists.
			if (((MutationProgress) respons.getValue()).isDone())
			{
				getSupportLoaderManager().initLoader(0, null, this);
			}
		}
		else if (loader.getId() == 0)
		{
			notifications = (ArrayList<GCMNotification>) respons.getValue();
			// Each list result gets a new adapter, which replaces the previous one.
			lvNotifications.setAdapter(new NotificationsAdapter(this, getApplicationContext(), this, notifications));

			emptyView.setText(R.string.mv_notifications_show_list_item_empty_text);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public void onLoaderReset(Loader loader)
	{

	}
}
