package me.nortavel.ormsync;

import android.app.Application;

import me.nortavel.ormsync.controller.TaskQueue;

/**
 * Application that holds the current TaskQueue. Only that queue runs its tasks; a queue that is
 * replaced stops after its running task.
 */
public class OrmApplication extends Application {

    private TaskQueue taskQueue;

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public void setTaskQueue(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }
}
