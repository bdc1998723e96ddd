/*
 * Runs the head of a TaskQueue on a background thread, then on the main thread hands the result to
 * the task's callbacks and starts the next task. It reads and writes the queue's current, running
 * and listener fields directly, with running keeping a second executor from starting.
 */
package me.nortavel.ormsync.controller;

import android.os.AsyncTask;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.error.ErrorResult;

/**
 * Async execution for each task
 */
class TaskExecutor extends AsyncTask<Object, Object, Object> {
    final TaskQueue taskQueue;

    TaskExecutor(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Object result = null;
        if (!taskQueue.queue.isEmpty()) {
            synchronized (taskQueue.queue) {
                // The queue is kept sorted, so index 0 holds the lowest priority number.
                taskQueue.current = taskQueue.queue.remove(0);
            }
            if (taskQueue.current != null && !taskQueue.current.isCancelled()) {
                LogUtils.logValues(new Object[]{"executing next, queueSize: " + taskQueue.queue.size()});
                result = taskQueue.current.run();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        LogUtils.logValues("execute finished, queueSize: " + taskQueue.queue.size(), o);
        // An ErrorResult goes to the error callback unless the task was deferred; any other value
        // goes to the success callback's onFailure unless the task was cancelled.
        if (o != null && o instanceof ErrorResult && !taskQueue.current.isDeferred()) {
            ErrorResult result = (ErrorResult) o;
            if (taskQueue.current.getErrorCallback() != null) {
                taskQueue.current.getErrorCallback().onFailure(result);
            }
        } else if (taskQueue.current.getSuccessCallback() != null && !taskQueue.current.isCancelled()) {
            taskQueue.current.getSuccessCallback().onFailure(o);
        }
        // running is cleared before shouldStart so executeNext can launch a new executor; the
        // listener hears of the change only when nothing more starts.
        taskQueue.current = null;
        taskQueue.running = false;
        if (taskQueue.shouldStart()) {
            taskQueue.executeNext();
        } else if (taskQueue.listener != null) {
            taskQueue.listener.onRunningChanged(taskQueue.running);
        }
    }
}
