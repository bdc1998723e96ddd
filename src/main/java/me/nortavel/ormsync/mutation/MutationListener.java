package me.nortavel.ormsync.mutation;

/*
Notified when a mutation in the queue has ended.
 */


public interface MutationListener {
    /**
     * Called from MutationObserver.onChange after an ended mutation is classified and its children
     * are queued, before any flush.
     */
    public void onQueueChanged();
}
