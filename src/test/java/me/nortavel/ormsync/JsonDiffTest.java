package me.nortavel.ormsync;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.json2.JsonMapper;
import me.nortavel.ormsync.json2.JsonObjectDiff;
import me.nortavel.ormsync.json2.JsonOrmCache;

import nl.selvoto.travelguide.model.Subscription;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

/**
 * The app's objects to and from JSON snapshots, and the diff of two snapshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonDiffTest {

    @Test
    public void snapshotsRoundTripAndDiffOnlyChangedKeys() throws Exception {
        // the app's config loads the sync metadata, as at the app's first database use
        ProviderConfig.initialize(RuntimeEnvironment.getApplication());
        Subscription subscription = new Subscription();
        subscription.setId(3);
        subscription.setStopId("11");
        JSONObject before = JsonMapper.serialize(subscription);
        subscription.setStopId("21");
        JSONObject after = JsonMapper.serialize(subscription);

        JsonObjectDiff diff = new JsonObjectDiff(before, after, Subscription.class);
        assertEquals(2, diff.getNewValues().length());
        assertEquals("21", diff.getNewValues().getString("stop_id"));
        assertEquals(3, diff.getNewValues().getLong("id"));
        assertEquals("11", diff.getOldValues().getString("stop_id"));

        // an empty cache has nothing for the table yet
        Subscription read = new JsonMapper<>(Subscription.class, "", new JsonOrmCache()).fromJson(after);
        assertEquals(3, read.getId());
        assertEquals("21", read.getStopId());
    }
}
