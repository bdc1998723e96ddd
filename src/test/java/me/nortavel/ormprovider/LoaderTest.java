/*
 * Robolectric test that a started ListLoader reports again after a row is inserted. Every
 * delivered result's list size goes into mSizes, and awaitLoads polls until the wanted number of
 * results has arrived, so the final assert sees one size per load.
 */
package me.nortavel.ormprovider;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.ListLoader;
import me.nortavel.ormprovider.query.Result;

import nl.selvoto.travelguide.model.Subscription;

import static org.junit.Assert.assertEquals;

/**
 * A started ListLoader loads again when the app's subscriptions table changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoaderTest {

    /**
     * One entry per delivered load, in order.
     */
    private final List<Integer> mSizes = new ArrayList<>();

    @Test
    public void listLoaderReloadsWhenTableChanges() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Dao<Subscription> subscriptions = new Dao<>(context, Subscription.class);
        subscriptions.insert(DaoTest.subscription("a"));

        // The cast picks the constructor overload whose third parameter is a String.
        ListLoader<Subscription> loader = new ListLoader<>(context, Subscription.class, (String) null);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Result>() {
            @Override
            public void onLoadComplete(Loader<Result> l, Result result) {
                mSizes.add(result.<List<Subscription>>getValue().size());
            }
        });
        loader.startLoading();
        awaitLoads(1);

        subscriptions.insert(DaoTest.subscription("b"));
        awaitLoads(2);
        // One row at the first load, two after the second insert.
        assertEquals(Arrays.asList(1, 2), mSizes);
    }

    /**
     * The load runs on a background thread and delivers through the main looper.
     */
    private void awaitLoads(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, ending early once count results are in; running out of
        // rounds does not fail here, the assert that follows does.
        for (int i = 0; i < 500 && mSizes.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
