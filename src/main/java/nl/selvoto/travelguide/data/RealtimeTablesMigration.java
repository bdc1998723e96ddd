/*
 * A migration step, run as a Runnable, that creates the lud_messages and realtime_infos tables,
 * adds an mRealtimeInfo column to itineraries and then logs completion. Of its constructor
 * arguments, only the database handle is kept, and the statements run on it in order. Running the
 * step twice on the same database would fail, because CREATE TABLE and ADD COLUMN reject names
 * that already exist.
 */
package nl.selvoto.travelguide.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import me.nortavel.ormprovider.DatabaseHelper;
import me.nortavel.ormprovider.util.LogUtils;

/**
 * Migrates the database to version 6 with realtime data tables.
 */
public class RealtimeTablesMigration implements Runnable {
    private final SQLiteDatabase database;

    public RealtimeTablesMigration(Context context, DatabaseHelper helper, SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        // Both new tables share the same bookkeeping columns: an autoincrement key, a deletion
        // time with its time zone id, a local id, and a synchronized id that defaults to 0.
        StringBuilder sbLudMessages = new StringBuilder()
                .append("CREATE TABLE lud_messages (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("deleted_at INTEGER, ")
                .append("deleted_at_timeZoneId INTEGER, ")
                .append("local_id INTEGER, ")
                .append("synchronized_id INTEGER DEFAULT 0, ")
                .append("mText TEXT, ")
                .append("mUrl TEXT, ")
                .append("mRealtimeInfo INTEGER")
                .append(");");

        // execSQL throws on failure, so if a create fails the later steps never run and completion
        // is not logged.
        database.execSQL(sbLudMessages.toString());

        StringBuilder sbRealtimeInfos = new StringBuilder()
                .append("CREATE TABLE realtime_infos (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("deleted_at INTEGER, ")
                .append("deleted_at_timeZoneId INTEGER, ")
                .append("local_id INTEGER, ")
                .append("synchronized_id INTEGER DEFAULT 0, ")
                .append("mCancellations TEXT")
                .append(");");

        database.execSQL(sbRealtimeInfos.toString());

        // Existing itinerary rows get 0 in the new column, because SQLite fills an added column
        // with its default.
        database.execSQL("ALTER TABLE itineraries ADD COLUMN mRealtimeInfo INTEGER DEFAULT 0;");

        LogUtils.logInfo(RealtimeTablesMigration.class.getSimpleName(), "completed migration to database version 6");
    }
}
