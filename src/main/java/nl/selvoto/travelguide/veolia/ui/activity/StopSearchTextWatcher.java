/*
 * Starts a stop search whenever the trimmed, lowercased text changes to a new non-empty value. The
 * query is stored in activity.currentQuery before any loader runs, which lets the result listener
 * discard answers to older queries. Every loader gets the same pair of listeners. Empty text
 * clears the list and resets currentQuery, so typing the same query again searches again.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import nl.selvoto.travelguide.loader.BaseLoader;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

class StopSearchTextWatcher
	implements TextWatcher
{
	final MijnVeoliaStopChooseActivity activity;

	StopSearchTextWatcher(MijnVeoliaStopChooseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(final CharSequence s, int start, int before, int count)
	{
		// Example: " Utrecht " and "utrecht" give the same query, so adding or removing a space
		// does not start a new search.
		final String newQuery = s.toString().trim().toLowerCase();
		// only update the list when the search text actually changes
		if (!newQuery.isEmpty() && !newQuery.equals(activity.currentQuery))
		{
			activity.currentQuery = newQuery;
			final String query = s.toString().trim().toLowerCase();
			ErrorCallback<List<StopsWrapper>> completionListener = new StopSearchResultListener(this, query);
			ErrorCallback<ErrorResult> errorListener = new StopSearchErrorListener(this);
			// All loaders report to the same listeners, so each answer for the current query
			// rebuilds the list.
			for (BaseLoader loader : activity.loaders)
			{
				loader.load(query, completionListener, errorListener);
			}
		}
		// no results when no query
		else if (newQuery.isEmpty())
		{
			activity.adapter.clear();
			activity.adapter.notifyDataSetChanged();
			activity.currentQuery = "";
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
