package me.nortavel.ormprovider;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.query.Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * J43: storing, reading, changing and deleting rows through Dao.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    private Context mContext;

    @Before
    public void setUp() {
        TestProvider.start();
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void insertsQueriesUpdatesAndDeletes() {
        Dao<Note> notes = new Dao<>(mContext, Note.class);
        Note note = new Note("shopping", null);
        notes.insert(note);
        assertEquals(1, note.getId());
        Dao<Tag> tags = new Dao<>(mContext, Tag.class);
        tags.insertAll(Arrays.asList(new Tag(1, "milk", note), new Tag(2, "bread", note)));

        note.setTitle("groceries");
        notes.update(note);
        Note loaded = notes.setWhere("mTags").findById(1L);
        assertEquals("groceries", loaded.getTitle());
        assertEquals(2, loaded.getTags().size());

        assertEquals(1, tags.deleteWhere("mLabel = ?", "milk"));
        assertEquals(1, tags.count());
        notes.delete(loaded);
        assertEquals(0, notes.count());

        try {
            tags.insert(new Tag(2, "again", null));
            fail();
        } catch (TableRuntimeException expected) {
        }
    }

    @Test
    public void requestedIdOnAutoIncrementKeyIsKept() {
        Dao<Note> notes = new Dao<>(mContext, Note.class);
        notes.insert(new Note("first", null));
        Note note = new Note("second", null);
        note.setId(50);
        notes.insert(note);

        assertEquals(50, note.getId());
        assertEquals("second", notes.findById(50L).getTitle());
        assertNull(notes.findById(2L));
    }

    @Test
    public void bulkInsertAndUpdateKeepIdsAndValues() {
        Dao<Note> notes = new Dao<>(mContext, Note.class);
        Note plain = new Note("a", null);
        Note requested = new Note("b", null);
        requested.setId(20);
        notes.insertAll(Arrays.asList(plain, requested));
        assertEquals(20, requested.getId());

        plain.setTitle("a2");
        requested.setTitle("b2");
        notes.updateAll(Arrays.asList(plain, requested));
        assertEquals("a2", notes.findById(plain.getId()).getTitle());
        assertEquals("b2", notes.findById(20L).getTitle());
    }

    @Test
    public void dateKeepsItsInstantAndZone() {
        Calendar due = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"));
        due.setTimeInMillis(1420110000000L);
        Dao<Note> notes = new Dao<>(mContext, Note.class);
        notes.insert(new Note("dated", due));

        Calendar loaded = notes.first().getDueAt();
        assertEquals(1420110000000L, loaded.getTimeInMillis());
        assertEquals("Europe/Amsterdam", loaded.getTimeZone().getID());
    }
}
