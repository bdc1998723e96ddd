/*
 * Robolectric test that initializes ProviderConfig from the application, checks it is
 * TravelguideConfig, and then reads the created schema through the content resolver. It lists
 * every table from sqlite_master with its CREATE statement, checks column definitions and the
 * library's own tables, and confirms that __meta_table holds a row for subscriptions.
 */
package me.nortavel.ormprovider;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import me.nortavel.ormprovider.util.ProviderConfig;

import nl.selvoto.travelguide.data.TravelguideConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's provider finds its config through the manifest and creates the tables from the
 * annotations on first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderBootstrapTest {

    @Test
    public void createsTablesAndMetaRowsFromAnnotations() {
        // Without this call getInstance would have no config to return for the authority.
        ProviderConfig.initialize(RuntimeEnvironment.getApplication());
        String authority = ProviderConfig.getInstance().getAuthority();
        assertTrue(ProviderConfig.getInstance() instanceof TravelguideConfig);

        Map<String, String> tables = new HashMap<>();
        // The provider answers queries on sqlite_master like any table, so the CREATE text of each
        // table can be read back.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + authority + "/sqlite_master"),
                new String[]{"name", "sql"}, "type = ?", new String[]{"table"}, null);
        // Maps each table name to its CREATE statement, which the asserts below search as text.
        while (cursor.moveToNext()) {
            tables.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();

        // The key of a synced row is _id, a date brings its zone column, and the sync config adds
        // the mutation queue with its auto-increment key.
        assertTrue(tables.get("subscriptions"), tables.get("subscriptions").contains("_id INTEGER PRIMARY KEY, "));
        assertTrue(tables.get("subscriptions"), tables.get("subscriptions").contains("[mCreatedAt_timeZoneId] TEXT"));
        assertTrue(tables.get("client_mutations"), tables.get("client_mutations").contains("_id INTEGER PRIMARY KEY AUTOINCREMENT"));
        // The library's bookkeeping tables exist next to the app's, even before any migration.
        assertTrue(tables.containsKey("__meta_column"));
        assertTrue(tables.containsKey("__abandoned_data"));

        Cursor meta = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + authority + "/__meta_table"),
                new String[]{"mTableName"}, "mTableName = ?", new String[]{"subscriptions"}, null);
        // Exactly one meta row for subscriptions, one per table.
        assertEquals(1, meta.getCount());
        meta.close();
    }
}
