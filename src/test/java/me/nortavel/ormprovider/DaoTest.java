/*
 * Robolectric tests that drive Dao against the provider declared for the app. They cover a
 * subscription with child time ranges through update, delete and a duplicate insert, ids the
 * database assigns, bulk insert and update with given ids, and a Calendar read back with instant
 * and zone. The subscription helper at the end builds the rows for three of these tests and for
 * LoaderTest and QueryTest.
 */
package me.nortavel.ormprovider;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * Storing, reading, changing and deleting the app's rows through Dao and the app's provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    /**
     * The counts asserted below assume each test starts with empty tables.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void insertsQueriesUpdatesAndDeletes() {
        Dao<Subscription> subscriptions = new Dao<>(mContext, Subscription.class).setWhere("mSubscriptionTimeRanges");
        // Stop 11 with two ranges, 450 to 510 and 600 to 660, because the helper adds 60 to each
        // start.
        Subscription subscription = subscription("11", 450, 600);
        subscriptions.insert(subscription);

        subscription.setRouteId("R1");
        subscriptions.update(subscription);
        // Reading back the route set after insert shows that update wrote it, and two ranges show
        // that the children came along.
        Subscription loaded = subscriptions.findById(subscription.getId());
        assertEquals("R1", loaded.getRouteId());
        assertEquals(2, loaded.getTimeRanges().size());

        Dao<SubscriptionTimeRange> ranges = new Dao<>(mContext, SubscriptionTimeRange.class);
        // Exactly one range starts at 450, and one left afterwards shows that insert stored both
        // child rows.
        assertEquals(1, ranges.deleteWhere("mStartTime = ?", 450));
        assertEquals(1, ranges.count());
        // Inserting a second object under an existing id must throw; fail() marks a silent insert
        // as a failed test.
        try {
            Subscription again = new Subscription();
            again.setId(subscription.getId());
            subscriptions.insert(again);
            fail();
        } catch (TableRuntimeException expected) {
        }
        subscriptions.delete(loaded);
        assertEquals(0, subscriptions.count());
    }

    @Test
    public void rowsWithoutIdGetDistinctIdsFromTheDatabase() {
        Dao<Subscription> subscriptions = new Dao<>(mContext, Subscription.class);
        Subscription first = new Subscription();
        Subscription second = new Subscription();
        subscriptions.insert(first);
        subscriptions.insert(second);

        // Neither id was set by hand, so nonzero distinct values show that insert writes the
        // generated key back into each object.
        assertNotEquals(0, first.getId());
        assertNotEquals(first.getId(), second.getId());
        assertEquals(2, subscriptions.count());
    }

    @Test
    public void bulkInsertAndUpdateKeepIdsAndValues() {
        Dao<Subscription> subscriptions = new Dao<>(mContext, Subscription.class);
        Subscription first = subscription("a");
        // Ids 10 and 20 are given by hand, and findById finds the rows under them after insertAll.
        first.setId(10);
        Subscription second = subscription("b");
        second.setId(20);
        subscriptions.insertAll(Arrays.asList(first, second));

        first.setStopId("a2");
        second.setStopId("b2");
        subscriptions.updateAll(Arrays.asList(first, second));
        assertEquals("a2", subscriptions.findById(10L).getStopId());
        assertEquals("b2", subscriptions.findById(20L).getStopId());
        assertEquals(2, subscriptions.count());
    }

    @Test
    public void dateKeepsItsInstantAndZone() {
        // Instant and zone are checked apart, as the zone is stored in a column of its own,
        // mCreatedAt_timeZoneId.
        Calendar created = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"));
        created.setTimeInMillis(1420110000000L);
        Subscription subscription = subscription("dated");
        subscription.setCreatedAt(created);
        Dao<Subscription> subscriptions = new Dao<>(mContext, Subscription.class);
        subscriptions.insert(subscription);

        // first() reads back the only row stored in this test.
        Calendar loaded = subscriptions.first().getCreatedAt();
        assertEquals(1420110000000L, loaded.getTimeInMillis());
        assertEquals("Europe/Amsterdam", loaded.getTimeZone().getID());
    }

    /**
     * A subscription for the stop with a time range starting at each of the given minutes.
     */
    static Subscription subscription(String stopId, long... starts) {
        Subscription subscription = new Subscription();
        subscription.setStopId(stopId);
        List<SubscriptionTimeRange> ranges = new ArrayList<>();
        for (long start : starts) {
            SubscriptionTimeRange range = new SubscriptionTimeRange();
            range.setStartTime(start);
            // Each range is 60 long, so a start of 450 ends at 510; with no starts the
            // subscription gets an empty list.
            range.setEndTime(start + 60);
            ranges.add(range);
        }
        subscription.setTimeRanges(ranges);
        return subscription;
    }
}
