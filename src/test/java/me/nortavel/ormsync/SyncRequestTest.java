/*
 * Checks which syncer and store OrmSyncConfig returns for each model class, then sends two real
 * requests to the server rule and reads back their headers and body. The first request carries an
 * account's login; the second, sent through the same config right after, must carry the app
 * headers and form body but no login. ProviderConfig is initialized before each test.
 */
package me.nortavel.ormsync;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.controller.FileFetchTask;
import me.nortavel.ormsync.download.FileDownloadRequest;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.util.OrmSyncConfig;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.request.TravelguideUserRequest;

import org.json.JSONObject;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's sync config picks client and loader per class. One REST request built and
 * sent by AbstractRestClient through HttpWrapper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncRequestTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The server rule records each request with its method, uri, body and headers.
     */
    @Rule
    public final StartApp.Server mServer = new StartApp.Server();

    @Before
    public void setUp() throws Exception {
        ProviderConfig.initialize(mContext);
    }

    @Test
    public void configPicksClientPerClass() throws Exception {
        MutationAggregation items = new MutationAggregation(SyncManager.newMutation(-1, 0, GCMNotification.class, false, null, null));
        // A file request mutation is built directly with the constructor and an empty JSON object.
        MutationAggregation file = new MutationAggregation(new Mutation(0, FileRequest.class, 0, 0, Calendar.getInstance(), false, new JSONObject(), null));
        OrmSyncConfig config = OrmSyncConfig.checkTableNames();
        assertTrue(config.createSyncer(mContext, items) instanceof TravelguideUserRequest);
        assertTrue(config.createSyncer(mContext, file) instanceof FileFetchTask);
        // The store for a file request is built here with a null client.
        assertTrue(config.createStore(mContext, file, null) instanceof FileDownloadRequest);
    }

    @Test
    public void postsNewObjectWithHeadersAndLogin() throws Exception {
        MijnVeoliaUser account = new MijnVeoliaUser();
        account.setUsername("reiziger@example.org");
        account.setPassword("geheim12");
        // Inserting the account gives it the id that the mutation below uses twice.
        new Dao<>(mContext, MijnVeoliaUser.class).insert(account);
        OrmSyncConfig config = OrmSyncConfig.checkTableNames();
        // This request is call 0 on the server.
        config.createSyncer(mContext, new MutationAggregation(SyncManager.newMutation(account.getId(), account.getId(), MijnVeoliaUser.class, false, null, null))).sendRequest();
        String login = "reiziger@example.org:geheim12";
        // Expected value is Basic plus the Base64 of user:password; NO_WRAP keeps a line break out
        // of the header value.
        assertEquals("Basic " + Base64.encodeToString(login.getBytes(), Base64.NO_WRAP), header(0, "Authorization"));

        // the shared client keeps no login for a request without a user
        TravelguideUser device = TravelguideConfig.getCurrent().createUser();
        device.setRegId("stand-in:1");
        // A null before-object with the device as after-object builds a create mutation.
        MutationAggregation create = new MutationAggregation(SyncManager.buildMutation(mContext, null, 0, null, device, false));
        config.createSyncer(mContext, create).sendRequest();

        // Index 1 is the second request, the one sent for the device.
        ApiServer.Call post = mServer.get().getCalls().get(1);
        assertEquals("POST", post.method);
        assertTrue(post.uri, post.uri.startsWith("/register?"));
        assertTrue(post.body, post.body.contains("reg_id=stand-in%3A1"));
        assertEquals("android", header(1, "Client-OS"));
        assertEquals("application/x-www-form-urlencoded", header(1, "Content-Type"));
        // The Authorization header is absent even though the previous request through the same
        // config sent one.
        assertNull(header(1, "Authorization"));
        // The aggregation's batch count reads 201 once the create has been sent.
        assertEquals(201, create.getBatchCount());
    }

    private String header(int call, String name) {
        // Returns the first recorded value of the header, or null when the call had none.
        List<String> values = mServer.get().getCalls().get(call).headers.get(name);
        return values == null ? null : values.get(0);
    }
}
