package me.nortavel.ormsync.controller;

import d.a.a.a.c_2;

@SuppressWarnings("unchecked")
class DuplicateMatcher implements c_2<SyncTask> {

    final TaskQueue queue;
    final SyncTask task;

    DuplicateMatcher(TaskQueue queue, SyncTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public boolean a(SyncTask input) {
        // task's group id is non-null here; an input without one gives false.
        return task.getGroupId().equals(input.getGroupId());
    }
}
