/*
 * Collects an optional stop for a ticket and submits the ticket. The choose-stop button opens
 * MijnVeoliaStopChooseActivity with request code 2, and the stop id, line id and name it returns
 * are kept in fields. The send button builds a JSON body from the intent's TICKET_TEXT and
 * TICKET_TYPE. It then queues a request on a Volley queue that setupViews creates and onDestroy
 * stops. As a loader, onCreateLoader stores a ticket locally, saves a sync mutation for it and
 * starts syncing. onLoadResult then turns the mutation progress into a success or error dialog.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.Calendar;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormsync.mutation.MutationLoader;
import me.nortavel.ormsync.mutation.MutationProgress;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;
import nl.selvoto.travelguide.veolia.util.TicketUtils;
import nl.selvoto.veolia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MijnVeoliaTicketExtraInfoActivity extends MijnVeoliaBaseActivity
        implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {
    Button sendButton;
    ProgressBar progressBar;
    private MutationLoader mutationLoader;
    private String stopId;
    private String lineId;
    private String stopName;
    private com.android.volley.RequestQueue requestQueue;

    /**
     * The raw loader data is cast to Result and passed on to onLoadResult, so the loader must
     * deliver a Result.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadResult(loader, (Result) data);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // sendTicket adds its request to this queue, and onDestroy stops it.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
    }

    @Override
    protected void setupData() {
        setContentView(R.layout.mv_ticket_extra_info);

        sendButton = (Button) findViewById(R.id.btnSend);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sendButton.setOnClickListener(this);
        findViewById(R.id.btnChooseStop).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private String getTicketText() {
        return getIntent().getStringExtra("TICKET_TEXT");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            sendTicket();
        } else if (v.getId() == R.id.btnChooseStop) {
            // onActivityResult checks for request code 2. A cancelled choice leaves any earlier
            // stop in place.
            startActivityForResult(new Intent(this, MijnVeoliaStopChooseActivity.class), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // These are the keys that MijnVeoliaStopChooseActivity puts on its result intent.
                stopId = data.getStringExtra("extra_stop_id");
                lineId = data.getStringExtra("extra_line_id");
                stopName = data.getStringExtra("extra_stop_name");
            }
        }
    }

    /**
     * Builds the JSON body, works out the person id and the service URL, shows the progress bar,
     * and queues an authenticated request. The outcome goes to UploadSuccessListener or
     * UploadErrorListener.
     */
    private void sendTicket() {

        // Defaults to 0 when no sync user is signed in.
        long mVeoliaId = TicketUtils.getPersonId();
        JSONObject params = new JSONObject();
        try {
            // The date is the current time in milliseconds wrapped as /Date(ms)/. For example,
            // 1500 ms gives /Date(1500)/.
            params.put("Date", "/Date(" + Calendar.getInstance().getTimeInMillis() + ")/");
            params.put("Description", getTicketText());
            params.put("PersonId", mVeoliaId);
            params.put("TripAreaId", 1);
            // Line and stop ids are sent as -1, so the stop picked on this screen is not part of
            // this body.
            params.put("TripLineId", "-1");
            params.put("TripStopEndId", "-1");
            params.put("TripStopStartId", "-1");

        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, which ends the send.
            throw new RuntimeException(e);
        }
        String personId;
        // The personid in the URL comes from the signed-in sync user, or "0" when there is none.
        if (de.greenrobot.event.EventBus.getDefault().getStickyEvent(nl.selvoto.travelguide.data2.SyncUserHolder.class).getUser() != null) {
            personId = Long.toString(((VeoliaSyncUser) de.greenrobot.event.EventBus.getDefault().getStickyEvent(nl.selvoto.travelguide.data2.SyncUserHolder.class).getUser()).getVeoliaId());
        } else {
            personId = Long.toString(0);
        }

        String categoryService = TravelguideConfig.serverUrl("https://appstream.transit.example/AppStream/"
                + "CallService/");

        // Get the selected concern from the intent
        int selectedConcern = getIntent().getIntExtra("TICKET_TYPE", 0);

        // With TICKET_TYPE 3, the service name is the third entry, array[2].
        CharSequence[] array = getResources().getTextArray(R.array.my_veolia_categories_urls);
        // TICKET_TYPE is 1-based, the array is 0-based.
        String serviceName = array[selectedConcern - 1].toString();
        // The URL is the service base, then the service name, then the apiKEY and personid query
        // parameters.
        String fullUrl = categoryService + serviceName + "?apiKEY=YOUR_API_KEY&personid=" + personId;
        AuthenticatedJsonRequest request = new AuthenticatedJsonRequest(this, 2, fullUrl, params, new UploadSuccessListener(this), new UploadErrorListener(this));

        progressBar.setVisibility(View.VISIBLE);

        requestQueue.add(request);
    }

    @Override
    protected void refreshData() {
        // Nothing to do here
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public Loader<Result> onCreateLoader(int loaderId, Bundle data) {
        // The progress bar stays visible while the mutation syncs. onLoadResult hides it once the
        // sync is done with a commit or has aborted items.
        progressBar.setVisibility(View.VISIBLE);
        Dao<VeoliaTicket> veoliaDao = new Dao<VeoliaTicket>(
                getApplicationContext(),
                VeoliaTicket.class);

        long mVeoliaId = TicketUtils.getPersonId();

        // The ticket takes its type and text from the intent, the current time for both calendars,
        // the person id, and -1 for both string ids.
        VeoliaTicket ticket = new VeoliaTicket(getIntent().getIntExtra("TICKET_TYPE", 0),
                getTicketText(),
                Calendar.getInstance(),
                Calendar.getInstance(),
                mVeoliaId,
                "-1",
                "-1");

        // A stop chosen through the stop picker becomes the trip's start stop. Without one, the
        // ticket keeps the value the constructor set.
        if (stopId != null) {
            ticket.setTripStopStartId(stopId);
        }
        ticket.setDate(Calendar.getInstance());
        // The ticket is stored locally before the mutation that refers to it is saved. A sync is
        // then started.
        veoliaDao.insert(ticket);

        Mutation mutation =
                SyncManager.saveMutation(getApplicationContext(), veoliaDao, user.getId(), null, ticket, true);

        // LoaderManager receives this loader. Its results arrive in onLoadFinished and go on to
        // onLoadResult.
        mutationLoader = new MutationSyncTask(this, this, mutation);
        SyncManager.startSync(getApplicationContext());

        return mutationLoader;
    }

    @Override
    public void onLoadResult(Loader<Result> loader, Result result) {

        MutationProgress mp = (MutationProgress) result
                .getValue();
        // Success needs a finished progress with a committed first item. Otherwise, any aborted
        // item shows the error dialog. Any other state keeps the progress bar visible and waits
        // for the next result.
        if (mp.isDone() && mp.getFirstCommitted() != null) {
            progressBar.setVisibility(View.GONE);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.succes_upload_ticket_title)
                    .setMessage(R.string.succes_upload_ticket_message)
                    .setPositiveButton(R.string.ok, new TicketExtraInfoConfirmListener(this))
                    .show();
        } else if (mp.getAbortedCount() > 0) {
            progressBar.setVisibility(View.GONE);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error_upload_ticket_title)
                    .setMessage(R.string.error_upload_ticket_message)
                    .setPositiveButton(R.string.ok, new TicketExtraInfoDismissListener(this))
                    .show();
        }
    }

    /**
     * No reference to the loader's data is kept, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader arg0) {

    }
}
