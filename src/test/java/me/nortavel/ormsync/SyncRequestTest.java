package me.nortavel.ormsync;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import me.nortavel.ormsync.controller.FileFetchTask;
import me.nortavel.ormsync.download.FileDownloadRequest;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.util.OrmSyncConfig;
import me.nortavel.ormsync.util.SyncManager;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J47: the sync config reads the annotations and picks client and loader per class. J48: one
 * REST request built and sent by AbstractRestClient through HttpWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRequestTest {

    private Context mContext;
    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        SyncTestConfig.start();
        mContext = RuntimeEnvironment.getApplication();
        mServer = new LocalServer();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        SyncTestConfig.stop();
        ItemClient.sUser = null;
    }

    @Test
    public void configReadsAnnotationsAndPicksClientPerClass() throws Exception {
        MetaEntity item = MetaEntity.forClass(Item.class);
        assertEquals("items", item.getPath());
        assertEquals("items", item.getListKey());
        assertEquals("id", item.getShadowTable());
        assertEquals("seen_at", item.findByFieldName("mSeenAt").getColumn());
        assertEquals(1, item.getFileFields().size());

        MutationAggregation items = new MutationAggregation(SyncManager.newMutation(-1, 0, Item.class, false, null, null));
        MutationAggregation file = new MutationAggregation(new Mutation(0, FileRequest.class, 0, 0, Calendar.getInstance(), false, new JSONObject(), null));
        OrmSyncConfig config = OrmSyncConfig.checkTableNames();
        assertTrue(config.createSyncer(mContext, items) instanceof ItemClient);
        assertTrue(config.createSyncer(mContext, file) instanceof FileFetchTask);
        assertTrue(config.createStore(mContext, file, null) instanceof FileDownloadRequest);
    }

    @Test
    public void postsNewObjectWithHeadersAndLogin() throws Exception {
        mServer.answer("/items", 201, "{}");
        ItemClient.sUser = new TestUser();
        MutationAggregation create = new MutationAggregation(SyncManager.buildMutation(mContext, null, 0, null, new Item(0, "bread"), false));

        new ItemClient(mContext, create).sendRequest();

        assertEquals("POST /items", mServer.requests.get(0));
        assertTrue(mServer.bodies.get(0).contains("name=bread"));
        assertEquals("android", mServer.headers.get(0).getFirst("Client-OS"));
        assertEquals("application/x-www-form-urlencoded", mServer.headers.get(0).getFirst("Content-Type"));
        assertEquals("Basic YW5uOnNlY3JldA==", mServer.headers.get(0).getFirst("Authorization"));
        assertEquals(201, create.getBatchCount());

        // the shared client keeps no login for a request without a user
        ItemClient.sUser = null;
        new ItemClient(mContext, new MutationAggregation(SyncManager.newMutation(-1, 0, Item.class, false, null, null))).sendRequest();
        assertEquals("GET /items", mServer.requests.get(1));
        assertNull(mServer.headers.get(1).getFirst("Authorization"));
    }

    /**
     * The user "ann" with password "secret".
     */
    static class TestUser implements SyncSource {
        @Override
        public long getId() {
            return 5;
        }

        @Override
        public String getUrl() {
            return "ann";
        }

        @Override
        public String getParser() {
            return "secret";
        }
    }
}
