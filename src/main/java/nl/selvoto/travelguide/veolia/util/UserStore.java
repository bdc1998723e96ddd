/*
 * Stores and loads the local MijnVeoliaUser record through the ORM Dao. loadUser returns the first
 * stored user, or inserts and returns a blank one when none is found, so its result is never null.
 * saveUser clears personal details, marks the user logged out with remote id 0, updates the stored
 * record and then notifies content observers of the user table's URI.
 */
package nl.selvoto.travelguide.veolia.util;

import android.content.ContentResolver;
import android.content.Context;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;

public class UserStore {
	public static MijnVeoliaUser saveUser(MijnVeoliaUser user, Context context)
	{
		// Clear the personal details before storing the user
        user.setActive(null);
        user.setBankAccount(null);
        user.setBic(null);
        user.setBirthdate(null);
        user.setLastname(null);
        user.setFirstName(null);
        user.setLastnamePrefix(null);
        user.setOvChipcard(null);
        user.setPassNumber(null);
        user.setPhone(null);
        user.setMobile(null);
        user.setCity(null);
        user.setIban(null);
        user.setPostalCode(null);
        user.setSex(null);
        user.setStreet(null);
        user.setStreetNumber(null);
        user.setCountry(null);
		user.setLoggedIn(false);
        user.setRemoteId(0);
        
        // Only update is called here; inserting a new row happens in loadUser.
        Dao<MijnVeoliaUser> userStore = new Dao<MijnVeoliaUser>(context, MijnVeoliaUser.class);
        userStore.update(user);
        
        ContentResolver resolver = context.getContentResolver();
        // Passing null as the observer excludes none, so every observer registered for the table
        // URI hears of the change.
        resolver.notifyChange(MetaTable.getTable(MijnVeoliaUser.class).getContentUri(), null);
        
        // Returns the same instance the caller passed, now without its personal fields.
        return user;
	}
	
	public static MijnVeoliaUser loadUser(Context context)
	{
		Dao<MijnVeoliaUser> userStore = new Dao<MijnVeoliaUser>(context, MijnVeoliaUser.class);

        MijnVeoliaUser user = userStore.first();

        if (user == null){
            user = new MijnVeoliaUser();
            userStore.insert(user);
        }
        
        return user;
	}
}
