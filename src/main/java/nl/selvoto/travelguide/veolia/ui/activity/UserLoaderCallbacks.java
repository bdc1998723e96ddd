/*
 * Callbacks for the user loader that MijnVeoliaBaseActivity starts. onCreateLoader builds a
 * ModelLoader for MijnVeoliaUser that gets its value from UserDataProvider. Each delivered result,
 * which may be null, is written to activity.user before the activity's onUserLoaded hook runs, so
 * the hook always sees the latest value.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import me.nortavel.ormprovider.query.ModelLoader;
import me.nortavel.ormprovider.query.Result;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;

class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
	final MijnVeoliaBaseActivity activity;

	UserLoaderCallbacks(MijnVeoliaBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadFinished(Loader loader, Object user)
	{
		this.onUserLoaded(loader, (Result) user);
	}

	@Override
	public Loader<Result> onCreateLoader(int id, Bundle args)
	{
		return new ModelLoader<MijnVeoliaUser>(
			this.activity,
			MijnVeoliaUser.class,
			new UserDataProvider(this),
			""
		);
	}

	public void onUserLoaded(Loader<Result> loader, Result user)
	{
		// The assignment comes first because the hook reads activity.user.
		activity.user = (MijnVeoliaUser) user.getValue();
		activity.onUserLoaded();
	}

	/**
	 * A reset leaves activity.user unchanged.
	 */
	@Override
	public void onLoaderReset(Loader loader)
	{
	}

}
