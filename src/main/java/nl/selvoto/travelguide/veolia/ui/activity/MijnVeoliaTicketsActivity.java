/*
 * Shows the signed-in user's tickets. setupViews creates the task queue and starts the inherited
 * user loader. Once a user is present, requestTickets builds a ticket Mutation and hands a
 * SyncTask to SyncManager; its two listeners fill the list or show an error text. Loader 1 follows
 * the mutation's progress through TicketsSyncTask, and when that progress reports done, loader 2
 * reads the stored tickets newest first. ticketMutation must be set before loader 1 asks for its
 * id.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.query.ListLoader;
import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.QueueListener;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.mutation.MutationLoader;
import me.nortavel.ormsync.mutation.MutationProgress;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.veolia.adapter.VeoliaTicketAdapter;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;
import nl.selvoto.veolia.R;

public class MijnVeoliaTicketsActivity extends MijnVeoliaBaseActivity implements LoaderManager.LoaderCallbacks, QueueListener{
	/**
	 * Null until a load delivers; refreshData only builds an adapter once this is set.
	 */
	List<VeoliaTicket> tickets;
	Mutation ticketMutation;
	/**
	 * Keeps a repeated user delivery from queueing a second ticket request.
	 */
	private boolean syncStarted;
	
	ListView ticketList;
	ProgressBar loadingIndicator;
	TextView emptyView;
	private MutationLoader syncTask;
	private MutationProgress syncResult;
	private TaskQueue taskQueue;

	@Override
	public void onLoadFinished(Loader loader, Object result) {
		onLoadResult(loader, (Result) result);
	}

	@Override
	protected void setupData() {
		setContentView(R.layout.mv_tickets);
		
		ticketList = (ListView)findViewById(android.R.id.list);
		loadingIndicator = (ProgressBar)findViewById(R.id.pbLoading);
		emptyView = (TextView)findViewById(R.id.txtvEmpty);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Builds a new adapter from the current list on every refresh.
	 */
	@Override
	protected void refreshData() {
		if (tickets != null) {
			ticketList.setAdapter(new VeoliaTicketAdapter(tickets));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			MijnVeoliaTicketsActivity.this.finish();
			break;
		default:
			// call super for default behaviour
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * taskQueue is created here because requestTickets passes it to SyncManager and sets this
	 * activity as its listener.
	 */
	@Override
	protected void setupViews() {
		super.setupViews();
		
		taskQueue = new TaskQueue((OrmApplication) getApplication());
		taskQueue.setListener(this);
	}

	@Override
	protected void onUserLoaded() {
		// A null user means nobody is logged in, so nothing is requested and the loading indicator
		// stays visible.
		if (user != null && !syncStarted) {
			requestTickets();
		}
	}

	private void requestTickets() {
		// The mutation is stored in a field because TicketsSyncTask reads its id later through
		// getMutationId.
		ticketMutation = new Mutation(user.getId(), VeoliaTicket.class, 0L, 0L, Calendar.getInstance(), false, null, null);
		syncStarted = true;
		SyncTask task = new SyncTask<>(
			this.getApplication(),
			ticketMutation,
			new TicketsLoadListener(this),
			new TicketsErrorListener(this)
		);
		SyncManager.initSyncService((OrmApplication)getApplication(), taskQueue, task);
	}

	/**
	 * Id 1 tracks sync progress and keeps the loader in syncTask; id 2 reads the stored tickets;
	 * any other id returns null.
	 */
	@Override
	public Loader<Result> onCreateLoader(int id, Bundle args) {
		Loader loader = null;
		switch (id) {
		case 1:
			TicketsSyncTask syncLoader = new TicketsSyncTask(this, this);
			syncTask = syncLoader;
			loader = syncLoader;
			break;
		case 2:
			loader = new ListLoader<VeoliaTicket>(this, VeoliaTicket.class, new TicketsDataProvider(this));
			break;
		}

		return loader;
	}

	public void onLoadResult(Loader<Result> loader, Result result) {
		switch (loader.getId()) {
		case 1:
			syncResult = (MutationProgress)result.getValue();
			// Only a finished sync starts the database read. initLoader reuses an existing loader
			// 2, so later done results do not create another one.
			if (syncResult.isDone()) {
				getSupportLoaderManager().initLoader(2, null, this);
			}
			break;
		case 2:
			tickets = (List) result.getValue();
			// The empty view is attached only now, so the "no tickets" text cannot appear while
			// tickets are still loading.
			loadingIndicator.setVisibility(View.GONE);
			ticketList.setEmptyView(emptyView);
			refresh();
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Runs for a reset of either loader and clears only the cached progress.
		syncResult = null;
	}

	@Override
	public void onRunningChanged(boolean isBlocking) {
		// ignore for now
	}
}
