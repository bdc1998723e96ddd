/*
 * Matches any queued task whose group id equals the given task's id, so TaskQueue can drop an
 * older task of the same group.
 */
package me.nortavel.ormsync.controller;

import org.apache.commons.collections4.Predicate;

@SuppressWarnings("unchecked")
class DuplicateMatcher implements Predicate<SyncTask> {

    final TaskQueue queue;
    final SyncTask task;

    DuplicateMatcher(TaskQueue queue, SyncTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public boolean evaluate(SyncTask input) {
        return task.getGroupId().equals(input.getGroupId());
    }
}
