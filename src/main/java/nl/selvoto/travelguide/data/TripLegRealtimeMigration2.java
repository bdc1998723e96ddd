/*
 * A migration step that adds two text columns for the realtime start and end state times to
 * trip_legs and then logs completion; of its arguments, only the database handle is used.
 */
package nl.selvoto.travelguide.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import me.nortavel.ormprovider.DatabaseHelper;
import me.nortavel.ormprovider.util.LogUtils;

/**
 * Migrates the trip legs table to database version 5.
 */
public class TripLegRealtimeMigration2 implements Runnable {
    private final SQLiteDatabase database;

    public TripLegRealtimeMigration2(Context context, DatabaseHelper helper, SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("ALTER TABLE trip_legs ADD COLUMN mRealtimeStateStartTime TEXT;");
        // Existing rows get NULL in both columns because no default is given, and if the first
        // statement throws, the second never runs.
        database.execSQL("ALTER TABLE trip_legs ADD COLUMN mRealtimeStateEndTime TEXT;");

        LogUtils.logInfo(TripLegRealtimeMigration2.class.getSimpleName(), "completed migration to database version 5");
    }
}
