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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J42: the provider finds its config through the package manager and creates the tables from the
 * annotations on first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderBootstrapTest {

    @Test
    public void createsTablesAndMetaRowsFromAnnotations() {
        TestProvider.start();

        Map<String, String> tables = new HashMap<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + TestProvider.AUTHORITY + "/sqlite_master"),
                new String[]{"name", "sql"}, "type = ?", new String[]{"table"}, null);
        while (cursor.moveToNext()) {
            tables.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();

        // The unnamed auto-increment key is called _id, and the date brings its zone column.
        assertEquals("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, due_at TEXT, "
                + "[due_at_timeZoneId] TEXT, mTitle TEXT)", tables.get("notes"));
        assertEquals("CREATE TABLE tags (_id INTEGER PRIMARY KEY, mLabel TEXT, mNote INTEGER)", tables.get("tags"));
        assertTrue(tables.containsKey("__meta_column"));
        assertTrue(tables.containsKey("__abandoned_data"));

        Cursor meta = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + TestProvider.AUTHORITY + "/__meta_table"),
                new String[]{"mTableName"}, "mTableName = ?", new String[]{"notes"}, null);
        assertEquals(1, meta.getCount());
        meta.close();
    }
}
