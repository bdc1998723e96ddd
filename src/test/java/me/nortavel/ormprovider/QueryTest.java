/*
 * Robolectric tests of selection arguments on the app's subscriptions: a list bound to one
 * placeholder, a null bound to "= ?", ordering with getAll, a range of rows, and a WhereClause
 * that rejects a mismatched argument count.
 */
package me.nortavel.ormprovider;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.WhereClause;

import nl.selvoto.travelguide.model.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Selections with list and null arguments, ordering and ranges, on the app's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryTest {

    @Test
    public void selectsWithListAndNullArguments() {
        Context context = RuntimeEnvironment.getApplication();
        Dao<Subscription> subscriptions = new Dao<>(context, Subscription.class);
        for (String stopId : new String[] {"a", "b", "c", "d"}) {
            Subscription subscription = DaoTest.subscription(stopId);
            // Only stop b gets a route; a, c and d keep null.
            subscription.setRouteId(stopId.equals("b") ? "R1" : null);
            subscriptions.insert(subscription);
        }

        // "= ?" with null becomes IS NULL, and the list expands to one placeholder per element.
        List<Subscription> found = subscriptions.select("mStopId IN ? AND mRouteId = ?", Arrays.asList("a", "b", "c"), null)
                .orderBy("mStopId DESC").getAll();
        // b has route R1 and d is not in the list, so a and c match; DESC puts c first.
        assertEquals(2, found.size());
        assertEquals("c", found.get(0).getStopId());
        assertEquals("a", found.get(1).getStopId());

        // Rows run a to d, so taking b and c means two rows after skipping one.
        List<Subscription> range = subscriptions.where("mStopId").getRange(2, 1);
        assertEquals("b", range.get(0).getStopId());
        assertEquals("c", range.get(1).getStopId());
    }

    @Test
    public void argumentCountMustMatchPlaceholders() {
        try {
            // Two placeholders but one argument: the constructor must throw.
            new WhereClause("a = ? AND b = ?", new Object[]{1});
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
