package me.nortavel.ormsync.controller;

/**
 * Hears when a TaskQueue starts or stops running tasks.
 */
public interface QueueListener {
    void onRunningChanged(boolean running);
}
