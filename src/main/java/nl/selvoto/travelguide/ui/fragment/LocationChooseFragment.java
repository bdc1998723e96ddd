/*
 * Lets the user find a place by typing or by speech and returns the chosen place to the calling
 * activity. On attach the action bar gets a search field, a progress bar and a mic button;
 * setupViews then builds the result list, attaches a LocationSearchWatcher to the search field and
 * creates a task queue shared with a GooglePlaceLoader. Queue running changes toggle the progress
 * bar through onRunningChanged, and the fragment is registered with the application only between
 * onResume and onPause. Picking a result records its usage, unless it is the current-location
 * entry, and finishes the activity with RESULT_OK.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.QueueListener;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.GooglePlaceAdapter;
import nl.selvoto.travelguide.loader.BaseLoader;
import nl.selvoto.travelguide.loader.GooglePlaceLoader;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.location.RecordPlaceUsageTask;

import roboguice.inject.InjectView;

public class LocationChooseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, QueueListener {

    @InjectView(value = android.R.id.list) ListView resultsList;
    @InjectView(value = android.R.id.icon) ImageView emptyIcon;
    @InjectView(tag = "txtvDownloadError") TextView downloadErrorText;

    /**
     * Assigned in setUpSearchView during onAttach, which the fragment lifecycle runs before
     * setupViews attaches the watcher to it.
     */
    AutoCompleteTextView searchField;
    private ProgressBar progressBar;
    private ImageView micButton;
    /**
     * Kept so onActivityResult can pass a speech result straight to the watcher.
     */
    TextWatcher textWatcher;

    private TaskQueue taskQueue;

    GooglePlaceAdapter adapter;
    /**
     * Compared by reference with the tapped place to recognise the current-location entry, and it
     * must be non-null for canUseCurrentLocation to return true.
     */
    GooglePlace currentPlace;
    List<BaseLoader> sources = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(Layout.fragment_location_choose, root, false);
    }

    @Override
    protected void setupViews() {
        setUpList();
        addSearchListener();

        // The queue reports readiness back through onRunningChanged, and the place loader shares the same
        // queue.
        taskQueue = new TaskQueue((OrmApplication) getActivity().getApplication());
        taskQueue.setListener(this);
        sources.add(new GooglePlaceLoader((OrmApplication) getActivity().getApplication(), taskQueue));
    }

    private void addSearchListener() {
        textWatcher = new LocationSearchWatcher(this);
        searchField.addTextChangedListener(textWatcher);
    }

    private void setUpList() {
        adapter = new GooglePlaceAdapter();
        // A one-pixel inset divider separates the results.
        resultsList.setDivider(getResources().getDrawable(DrawableIds.inset_divider));
        resultsList.setDividerHeight(1);
        resultsList.setAdapter(adapter);
        // The icon is shown whenever the adapter is empty.
        resultsList.setEmptyView(emptyIcon);
        resultsList.setOnItemClickListener(this);
        animateListIn();
    }

    private void animateListIn() {
        // The list grows vertically from 0 to full height over 300 ms, speeding up towards the
        // end, and CurrentLocationAnimListener receives this fragment.
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultsList, "scaleY", 0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        animator.addListener(new CurrentLocationAnimListener(this));
    }

    final boolean canUseCurrentLocation() {
        // All five checks must pass and are evaluated left to right. Once the fragment is
        // detached, nothing is read from the application.
        return getActivity() != null
                && ((TravelguideApplication)getActivity().getApplication()).getApiClient().isConnected()
                && android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(((TravelguideApplication)getActivity().getApplication()).getApiClient()) != null
                && currentPlace != null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void filterContent() {

    }

    @Override
    public void onResume() {
        ((TravelguideApplication) getActivity().getApplication()).addListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TravelguideApplication) getActivity().getApplication()).removeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setUpSearchView();
    }

    private void setUpSearchView() {
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(Layout.ab_location_searchview);
        actionBar.setDisplayShowCustomEnabled(true);
        searchField = (AutoCompleteTextView) actionBar.getCustomView().findViewById(ViewIds.actvSearch);
        progressBar = (ProgressBar) actionBar.getCustomView().findViewById(ViewIds.pbLoading);
        micButton= (ImageView) actionBar.getCustomView().findViewById(ViewIds.imgvMic);
        // The "extra_departure_location" flag picks the departure or arrival hint.
        if (getActivity().getIntent().getBooleanExtra("extra_departure_location", false)) {
            searchField.setHint(Strings.departure_location_hint);
        } else {
            searchField.setHint(Strings.arrival_location_hint);
        }
        String filledIn = getActivity().getIntent().getStringExtra("extra_filled_in_location");
        // Prefilled text is used only when it is real location text: not null and not the
        // current-location label or either hint. It is fully selected, so typing replaces it.
        if (filledIn != null
                && !getResources().getString(Strings.current_location).equals(filledIn)
                && !getResources().getString(Strings.arrival_location_hint).equals(filledIn)
                && !getResources().getString(Strings.departure_location_hint).equals(filledIn)) {
            searchField.setText(filledIn);
            searchField.setSelection(0, filledIn.length());
        }

        // The mic button is kept only when some activity handles speech recognition; without a
        // package manager or a matching activity it is hidden.
        PackageManager pm = getActivity().getPackageManager();
        if (pm != null) {
            List<ResolveInfo> list = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (list != null && list.size() != 0) {
                micButton.setOnClickListener(this);
            } else {
                micButton.setVisibility(View.GONE);
            }
        } else {
            micButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        // This is the counterpart of the setDisplayShowCustomEnabled(true) call in setUpSearchView.
        super.onDetach();
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() != null) {
            GooglePlace place = adapter.getItemAt(position);
            Log.i(RecordPlaceUsageTask.class.getSimpleName(), "done 0");
            // The comparison is by identity, so only the exact currentPlace object skips recording
            // usage.
            if (place != currentPlace) {
                new RecordPlaceUsageTask(getActivity(), place).execute();
            }
            // The starting intent is reused as the result, carrying the place and whether it was
            // the current-location entry.
            Intent result = getActivity().getIntent();
            result.putExtra("RESULT_LOCATION", place);
            result.putExtra("RESULT_CURRENT_LOCATION", place == currentPlace);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    @Override
    public void onRunningChanged(boolean ready) {
        // INVISIBLE rather than GONE keeps the progress bar's space in the action bar.
        progressBar.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == micButton) {
            // Requests free-form Dutch recognition only, with the current hint as prompt; request
            // code 1 is checked in onActivityResult.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "nl-NL" );
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "nl-NL");
            intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, searchField.getHint());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first match fills the field with the cursor at the end, and the watcher is then
        // called as if the whole text had been inserted at position 0.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                searchField.setText(matches.get(0));
                searchField.setSelection(searchField.getText().length());
                textWatcher.onTextChanged(matches.get(0), 0, 0, matches.get(0).length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
