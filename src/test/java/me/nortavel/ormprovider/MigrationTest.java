package me.nortavel.ormprovider;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.model.AbandonedData;
import me.nortavel.ormprovider.model.AutoMigrationEvent;
import me.nortavel.ormprovider.query.Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A changed class migrates its table and keeps the values that no longer fit. The app's
 * config leaves automatic migration off, so this runs on a provider of its own; the app's
 * version upgrades are in AppDataTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {

    @Test
    public void changedClassMigratesAndKeepsAbandonedData() {
        TestProvider provider = TestProvider.start();
        Context context = RuntimeEnvironment.getApplication();
        new Dao<>(context, OldThing.class).insert(new OldThing(1, "x", 42));

        // The same table under a class without mAge and with a new mNickname.
        NewThing thing = new Dao<>(context, NewThing.class).findById(1L);
        assertEquals("x", thing.getName());
        assertTrue(provider.mAbandonedDataFound);
        List<AbandonedData> abandoned = new Dao<>(context, AbandonedData.class).fetchAll();
        assertEquals(1, abandoned.size());
        assertEquals(42, abandoned.get(0).getValue());

        // Going back to the first class is a second migration with its own event.
        new Dao<>(context, OldThing.class).count();
        assertEquals(2, new Dao<>(context, AutoMigrationEvent.class).count());
    }

    @Test
    public void rowWithANullInAnyColumnBecomingNotNullIsSetAside() {
        TestProvider.start();
        Context context = RuntimeEnvironment.getApplication();
        new Dao<>(context, OldPair.class).insert(new OldPair(1, null, "x"));
        new Dao<>(context, OldPair.class).insert(new OldPair(2, "a", "b"));

        // Both columns become not-null: the row with one null is left out, the full one moves.
        assertEquals(1, new Dao<>(context, NewPair.class).count());
    }

    /**
     * First version of the table "pairs", both columns nullable.
     */
    @Table(name = "pairs")
    public static class OldPair {
        @Column(name = "_id", primaryKey = true)
        private long mId;
        @Column
        private String mFirst;
        @Column
        private String mSecond;

        public OldPair() {
        }

        OldPair(long id, String first, String second) {
            mId = id;
            mFirst = first;
            mSecond = second;
        }
    }

    /**
     * Second version of the table "pairs", both columns not-null.
     */
    @Table(name = "pairs")
    static class NewPair {
        @Column(name = "_id", primaryKey = true)
        private long mId;
        @Column(notNull = true)
        private String mFirst;
        @Column(notNull = true)
        private String mSecond;

        private NewPair() {
        }
    }

    /**
     * First version of the table "things"; public, as the migration reads the default of mAge
     * from a new instance.
     */
    @Table(name = "things")
    public static class OldThing {
        @Column(name = "_id", primaryKey = true)
        private long mId;
        @Column
        private String mName;
        @Column
        private int mAge;

        public OldThing() {
        }

        OldThing(long id, String name, int age) {
            mId = id;
            mName = name;
            mAge = age;
        }
    }

    /**
     * Second version of the table "things".
     */
    @Table(name = "things")
    static class NewThing {
        @Column(name = "_id", primaryKey = true)
        private long mId;
        @Column
        private String mName;
        @Column
        private String mNickname;

        private NewThing() {
        }

        String getName() {
            return mName;
        }
    }
}
