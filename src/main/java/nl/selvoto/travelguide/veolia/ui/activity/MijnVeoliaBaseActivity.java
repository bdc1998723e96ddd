/*
 * Loads the signed-in user for each subclass screen. setupViews starts loader 987, whose callbacks
 * read the user through loadUser, store it in user and then call the onUserLoaded hook.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.util.UserStore;

public abstract class MijnVeoliaBaseActivity
		extends TravelguideBaseActivity
{
	/**
	 * Null until the user loader delivers, and it stays null if the store holds no user.
	 */
	protected MijnVeoliaUser user;

	@Override
	protected void setupViews()
	{
		getSupportLoaderManager().initLoader(
			987,
			null,
			new UserLoaderCallbacks(this)
		);
	}
	
	protected MijnVeoliaUser loadUser()
	{
		return UserStore.loadUser(getApplicationContext());
	}
	
	/**
	 * Runs on every delivery from the user loader; subclasses override it to start work that needs
	 * the user.
	 */
	protected void onUserLoaded() {}
		
}
