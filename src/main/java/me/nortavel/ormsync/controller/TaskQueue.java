/*
 * Holds sync tasks sorted by priority, replaces a queued task that shares a new task's group id,
 * and starts a TaskExecutor whenever tasks wait and this queue is the application's active one.
 */
package me.nortavel.ormsync.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.OrmApplication;

/**
 * Task queue with priorities and duplicate prevention
 */
public class TaskQueue {

    /**
     * Changes happen under this list's own monitor; TaskExecutor removes the head under the same
     * lock.
     */
    final List<SyncTask> queue = new ArrayList<SyncTask>();
    private final OrmApplication app;
    SyncTask current;
    boolean running;
    QueueListener listener;

    public TaskQueue(OrmApplication app) {
        this.app = app;
    }

    public void enqueue(SyncTask task) {
        synchronized (queue) {
            if (task.getGroupId() != null) {
                // Only one earlier task with the same group id is removed per enqueue.
                SyncTask duplicate = CollectionUtils.find(queue, new DuplicateMatcher(this, task));
                if (duplicate != null) {
                    queue.remove(duplicate);
                }
            }
            queue.add(task);
            // Sorting after each add keeps ascending priority, and since the sort is stable, equal
            // priorities keep insertion order.
            Collections.sort(queue);
        }
        if (shouldStart()) {
            // The listener hears true only on the change from idle to running.
            if (!running && listener != null) {
                listener.onRunningChanged(true);
            }
            executeNext();
        }

        LogUtils.logValues(new Object[]{"added to queue, queueSize: " + queue.size()});
    }

    public int size() {
        return queue.size();
    }

    final void executeNext() {
        if (!running) {
            running = true;
            TaskExecutor executor = new TaskExecutor(TaskQueue.this);
            executor.execute();
        }
    }

    protected boolean shouldStart() {
        // A queue that is no longer the application's current queue starts nothing, even when
        // non-empty.
        return !queue.isEmpty() && app.getTaskQueue() == this;
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }
}
