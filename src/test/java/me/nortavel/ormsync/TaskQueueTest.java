package me.nortavel.ormsync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.util.SyncManager;

import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

/**
 * J49: a request run now through the application's TaskQueue hands its objects to the success
 * callback; queued tasks run by priority, and a task replaces a queued one of its group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrmApplication.class)
public class TaskQueueTest {

    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        SyncTestConfig.start();
        mServer = new LocalServer();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        SyncTestConfig.stop();
    }

    @Test
    public void queuedTaskDeliversObjects() {
        mServer.answer("/items", 200, "{\"items\":[{\"id\":4,\"name\":\"tea\"}]}");
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        final List<List<Item>> delivered = new ArrayList<>();
        final List<ErrorResult> failed = new ArrayList<>();
        SyncTask<Item> task = new SyncTask<>(app, SyncManager.newMutation(-1, 0, Item.class, false, null, null), new ErrorCallback<List<Item>>() {
            @Override
            public void onFailure(List<Item> payload) {
                delivered.add(payload);
            }
        }, new ErrorCallback<ErrorResult>() {
            @Override
            public void onFailure(ErrorResult payload) {
                failed.add(payload);
            }
        });

        SyncManager.initSyncService(app, new TaskQueue(app), task);
        ShadowLooper.idleMainLooper();

        assertEquals(0, failed.size());
        assertEquals("tea", delivered.get(0).get(0).getName());
        assertEquals(4, delivered.get(0).get(0).getId());
    }

    @Test
    public void tasksRunByPriorityAndGroupReplacesQueuedTask() throws Exception {
        mServer.answer("/items", 200, "{\"items\":[]}");
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        TaskQueue queue = new TaskQueue(app);
        queue.enqueue(task(app, "late", 7, 100));
        queue.enqueue(task(app, "early", null, 10));
        queue.enqueue(task(app, "again", 7, 50));
        // only the application's queue runs its tasks
        assertEquals(2, queue.size());

        SyncManager.initSyncService(app, queue, task(app, "last", null, 200));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("GET /items?n=early", "GET /items?n=again", "GET /items?n=last"), mServer.requests);
    }

    private SyncTask<Item> task(OrmApplication app, String name, Integer group, int priority) throws Exception {
        return new SyncTask<>(app, SyncManager.newMutation(-1, 0, Item.class, false, new JSONObject().put("n", name), null), null, null, group, priority);
    }
}
