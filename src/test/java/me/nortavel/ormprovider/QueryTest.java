package me.nortavel.ormprovider;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.WhereClause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * J44: selections with list and null arguments, ordering and ranges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryTest {

    @Test
    public void selectsWithListAndNullArguments() {
        TestProvider.start();
        Context context = RuntimeEnvironment.getApplication();
        Dao<Note> notes = new Dao<>(context, Note.class);
        notes.insert(new Note("a", null));
        notes.insert(new Note("b", Calendar.getInstance()));
        notes.insert(new Note("c", null));
        notes.insert(new Note("d", null));

        // "= ?" with null becomes IS NULL, and the list expands to one placeholder per element.
        List<Note> found = notes.select("mTitle IN ? AND due_at = ?", Arrays.asList("a", "b", "c"), null)
                .orderBy("mTitle DESC").getAll();
        assertEquals(2, found.size());
        assertEquals("c", found.get(0).getTitle());
        assertEquals("a", found.get(1).getTitle());

        List<Note> range = notes.where("mTitle").getRange(2, 1);
        assertEquals("b", range.get(0).getTitle());
        assertEquals("c", range.get(1).getTitle());
    }

    @Test
    public void argumentCountMustMatchPlaceholders() {
        try {
            new WhereClause("a = ? AND b = ?", new Object[]{1});
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
