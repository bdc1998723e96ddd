package nl.selvoto.travelguide.data;

import android.database.sqlite.SQLiteDatabase;

import me.nortavel.ormprovider.DatabaseHelper;
import me.nortavel.ormprovider.OrmProvider;

/**
 * The content provider of the app's database; its type argument names the config class that
 * ProviderConfig.initialize creates.
 */
public class TravelguideProvider extends OrmProvider<TravelguideConfig> {

    /**
     * Databases of version 4 or later are migrated step by step to version 6; older ones are
     * rebuilt.
     */
    @Override
    protected void performUpgrade(DatabaseHelper dbHelper, SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            super.performUpgrade(dbHelper, database, oldVersion, newVersion);
            return;
        }
        if (oldVersion < 5) {
            new TripLegRealtimeMigration2(getContext(), dbHelper, database).run();
        }
        if (oldVersion < 6) {
            new RealtimeTablesMigration(getContext(), dbHelper, database).run();
        }
    }
}
