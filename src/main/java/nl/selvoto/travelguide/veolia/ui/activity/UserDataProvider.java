/*
 * Supplier the user ModelLoader calls. It reads the user through the base activity's loadUser.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import me.nortavel.ormprovider.query.Supplier;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;

class UserDataProvider
	implements Supplier
{
	final UserLoaderCallbacks loader;
	
	UserDataProvider(UserLoaderCallbacks loader)
	{
		this.loader = loader;
	}
	
	@Override
	public Object get()
	{
		return fetchUser();
	}

	public MijnVeoliaUser fetchUser()
	{
		return loader.activity.loadUser();
	}
}
