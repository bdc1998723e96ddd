package me.nortavel.ormsync;

import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.mutation.MutationListener;
import me.nortavel.ormsync.mutation.MutationQueue;
import me.nortavel.ormsync.util.OrmSyncConfig;
import me.nortavel.ormsync.util.SyncManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J50: a model list synced from JSON into the database. J51: stored mutations sent to the server
 * by the sync adapter. J52: a MutationQueue watching a mutation end. J53: the file of a synced row
 * downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MutationSyncTest {

    private Context mContext;
    private LocalServer mServer;
    private Dao<Mutation> mMutations;

    @Before
    public void setUp() throws Exception {
        SyncTestConfig.start();
        mContext = RuntimeEnvironment.getApplication();
        mServer = new LocalServer();
        mMutations = new Dao<>(mContext, Mutation.class);
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        SyncTestConfig.stop();
    }

    @Test
    public void listResponseBecomesRows() throws Exception {
        mServer.answer("/items", 200, "{\"items\":[{\"id\":1,\"name\":\"tea\",\"seen_at\":\"2015-01-02T10:00:00.123Z\"},{\"id\":2,\"name\":\"milk\"}]}");
        MutationAggregation list = new MutationAggregation(SyncManager.newMutation(-1, 0, Item.class, false, null, null));
        OrmSyncConfig config = OrmSyncConfig.checkTableNames();
        ModelSyncLoader<Item> loader = config.createStore(mContext, list, mMutations.getClient());

        loader.loadResponse(config.createSyncer(mContext, list).sendRequest());
        List<OrmObject> objects = loader.syncObjects();

        assertEquals(3, loader.getState());
        Calendar seen = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        seen.clear();
        seen.set(2015, Calendar.JANUARY, 2, 10, 0, 0);
        seen.set(Calendar.MILLISECOND, 123);
        assertEquals(seen.getTimeInMillis(), ((Item) objects.get(0)).getSeenAt().getTimeInMillis());
        Dao<Item> items = new Dao<>(mContext, Item.class);
        assertEquals(2, items.count());
        assertEquals("milk", items.findById(2L).getName());
    }

    @Test
    public void createAndUpdateAreSentAsOnePost() throws Exception {
        mServer.answer("/items", 201, "{\"items\":{\"id\":7,\"name\":\"rye\"}}");
        Dao<Item> items = new Dao<>(mContext, Item.class);
        Item item = new Item(0, "bread");
        items.insert(item);
        SyncManager.saveMutation(mContext, items, 0, null, item, false);
        Item before = new Item(item.getId(), "bread");
        item.setName("rye");
        items.update(item);
        SyncManager.saveMutation(mContext, items, 0, before, item, false);

        sync();

        assertEquals(1, mServer.requests.size());
        assertEquals("POST /items", mServer.requests.get(0));
        assertTrue(mServer.bodies.get(0).contains("name=rye"));
        assertEquals("rye", items.findById(7L).getName());
        assertEquals(2, mMutations.select("endstate = ?", 3).getAll().size());
    }

    @Test
    public void queueHearsTheMutationEnd() throws Exception {
        mServer.answer("/items", 200, "{\"items\":[]}");
        Mutation mutation = SyncManager.newMutation(-1, 0, Item.class, false, null, null);
        mMutations.insert(mutation);
        final int[] changes = {0};
        MutationQueue queue = new MutationQueue(mContext, new MutationListener() {
            @Override
            public void onQueueChanged() {
                changes[0]++;
            }
        });
        queue.addMutation(mutation);
        assertTrue(queue.isWaiting());

        sync();
        ShadowLooper.idleMainLooper();

        assertEquals(1, changes[0]);
        assertTrue(queue.hasResults());
        assertEquals(3, queue.findFinishedMutation().getEndState());
    }

    @Test
    public void fileOfSyncedRowIsDownloaded() throws Exception {
        mServer.answer("/files/tea.png", 200, "picture");
        mServer.answer("/items", 200, "{\"items\":[{\"id\":4,\"name\":\"tea\",\"image_url\":\"" + mServer.url("/files/tea.png") + "\"}]}");
        mMutations.insert(SyncManager.newMutation(-1, 0, Item.class, false, null, null));

        sync();
        sync();

        File file = new File(mContext.getFilesDir(), "remote_files/127.0.0.1/files/tea.png");
        assertEquals("picture", new String(Files.readAllBytes(file.toPath())));
        assertEquals(2, mMutations.select("endstate = ?", 3).getAll().size());
    }

    /**
     * One pass of the sync adapter, as OrmSyncService runs it; the mutations it waits for are
     * due a moment later.
     */
    private void sync() throws InterruptedException {
        Thread.sleep(20);
        Bundle extras = new Bundle();
        extras.putInt("iterations_to_do", 5);
        new MutationSyncAdapter(mContext, true).onPerformSync(null, extras, SyncTestConfig.AUTHORITY, null, new SyncResult());
    }
}
