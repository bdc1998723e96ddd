package me.nortavel.ormsync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.nortavel.ormsync.json2.JsonMapper;
import me.nortavel.ormsync.json2.JsonObjectDiff;
import me.nortavel.ormsync.json2.JsonOrmCache;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

/**
 * J54: objects to and from JSON snapshots, and the diff of two snapshots.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonDiffTest {

    @Before
    public void setUp() throws Exception {
        SyncTestConfig.start();
    }

    @After
    public void tearDown() throws Exception {
        SyncTestConfig.stop();
    }

    @Test
    public void snapshotsRoundTripAndDiffOnlyChangedKeys() throws Exception {
        Item item = new Item(3, "milk");
        JSONObject before = JsonMapper.serialize(item);
        item.setName("oat milk");
        JSONObject after = JsonMapper.serialize(item);

        JsonObjectDiff diff = new JsonObjectDiff(before, after, Item.class);
        assertEquals(2, diff.getNewValues().length());
        assertEquals("oat milk", diff.getNewValues().getString("name"));
        assertEquals(3, diff.getNewValues().getLong("id"));
        assertEquals("milk", diff.getOldValues().getString("name"));

        // an empty cache has nothing for the table yet
        Item read = new JsonMapper<>(Item.class, "", new JsonOrmCache()).fromJson(after);
        assertEquals(3, read.getId());
        assertEquals("oat milk", read.getName());
    }
}
