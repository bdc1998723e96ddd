/*
 * Runs place-search requests through TaskQueue and SyncManager.initSyncService against the server
 * rule. AsyncTask work runs inline and main-looper callbacks run when the looper is idled, so each
 * test is synchronous. One test follows a single task's objects to its callback. The other
 * enqueues tasks with groups and priorities, then reads the order in which the server received
 * their search texts.
 */
package me.nortavel.ormsync;

import org.junit.Before;
import org.junit.Rule;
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

import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.start.StartApp;

import org.json.JSONObject;

import server.ApiServer;

import static org.junit.Assert.assertEquals;

/**
 * A request run now through the application's TaskQueue hands the app's objects to the
 * success callback; queued tasks run by priority, and a task replaces a queued one of its group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrmApplication.class)
public class TaskQueueTest {

    /**
     * The cast holds because Config sets OrmApplication as the application.
     */
    private final OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
    @Rule
    public final StartApp.Server mServer = new StartApp.Server();

    @Before
    public void setUp() throws Exception {
        ProviderConfig.initialize(app);
        // Replacing the AsyncTask executor with Runnable::run makes background work run at once on
        // the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void queuedTaskDeliversObjects() throws Exception {
        final List<List<GooglePlace>> delivered = new ArrayList<>();
        final List<ErrorResult> failed = new ArrayList<>();
        // The first callback receives the delivered list despite its onFailure name; the second
        // collects errors, which must stay empty.
        SyncTask<GooglePlace> task = new SyncTask<>(app, place("Zuidpark"), new ErrorCallback<List<GooglePlace>>() {
            @Override
            public void onFailure(List<GooglePlace> payload) {
                delivered.add(payload);
            }
        }, new ErrorCallback<ErrorResult>() {
            @Override
            public void onFailure(ErrorResult payload) {
                failed.add(payload);
            }
        });

        SyncManager.initSyncService(app, new TaskQueue(app), task);
        // Idling the main looper runs the result callbacks before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(0, failed.size());
        // The server's first result for this search has id place:3 and this description.
        assertEquals("place:3", delivered.get(0).get(0).getPlaceId());
        assertEquals("Zuidpark, Parklaan 5, Stad", delivered.get(0).get(0).getDescription());
    }

    @Test
    public void tasksRunByPriorityAndGroupReplacesQueuedTask() throws Exception {
        TaskQueue queue = new TaskQueue(app);
        // "late" and "again" share group 7; "again" is enqueued later with the smaller priority
        // value 50.
        queue.enqueue(task("late", 7, 100));
        queue.enqueue(task("early", null, 10));
        queue.enqueue(task("again", 7, 50));
        // only the application's queue runs its tasks
        assertEquals(2, queue.size());

        SyncManager.initSyncService(app, queue, task("last", null, 200));
        ShadowLooper.idleMainLooper();

        // Expected order: early (10), again (50), last (200), so smaller priority values run
        // first; "late" never reaches the server because it was replaced.
        assertEquals(Arrays.asList("early", "again", "last"), inputs());
    }

    private SyncTask<GooglePlace> task(String input, Integer group, int priority) throws Exception {
        // A null group puts the task in no group.
        return new SyncTask<>(app, place(input), null, null, group, priority);
    }

    /**
     * A place search for the text, as the app's planner sends it.
     */
    private static Mutation place(String input) throws Exception {
        return SyncManager.newMutation(-1, 0, GooglePlace.class, false, new JSONObject().put("input", input), null);
    }

    /**
     * The search texts the server received, oldest first.
     */
    private List<String> inputs() {
        List<String> inputs = new ArrayList<>();
        for (ApiServer.Call call : mServer.get().getCalls()) {
            // Takes everything after the first input=, which is 6 characters long, so the text
            // alone comes back only when input is the last query parameter.
            inputs.add(call.uri.substring(call.uri.indexOf("input=") + 6));
        }
        return inputs;
    }
}
