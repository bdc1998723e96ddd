/*
 * Watches one mutation's content URI and keeps the owning MutationQueue's pending, committed and
 * aborted maps in step with that mutation's stored state. When the mutation ends it moves to the
 * matching map, its child cascade mutations are queued with observers of their own, the listener
 * is told, the queue is flushed once nothing is pending, and this observer unregisters.
 */
package me.nortavel.ormsync.mutation;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.Mutation;

class MutationObserver extends ContentObserver {
    private final Context context;
    private Mutation mutation;
    private boolean unregistered = false;
    private Uri uri;
    final MutationQueue queue;

    public MutationObserver(MutationQueue queue, Context context, Mutation mutation, boolean notifyForDescendents) {
        // Callbacks go to the queue's handler when one is set; otherwise a new Handler is made on
        // the calling thread, which needs a Looper there.
        super(queue.handler != null ? queue.handler : new Handler());
        this.queue = queue;
        this.context = context;
        this.mutation = mutation;
        this.uri = MetaTable.getTable(Mutation.class).getUriForKey("" + mutation.getId());
        this.context.getContentResolver().registerContentObserver(this.uri, notifyForDescendents, this);
        // end state 3 is committed, 4 is aborted
        if (mutation.isEnded()) {
            if (mutation.getEndState() == 3) {
                queue.moveTo(mutation, queue.committedMutations);
            } else if (mutation.getEndState() == 4) {
                queue.moveTo(mutation, queue.abortedMutations);
            }
        } else {
            queue.moveTo(mutation, queue.pendingMutations);
        }
        MutationQueue.observerCount++;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!unregistered) {
            // Reloads the mutation by id, passing mChildrenCascadeMutations to setWhere, so the
            // child list read below is current.
            this.mutation = new Dao<Mutation>(this.context, Mutation.class).setWhere("mChildrenCascadeMutations").findById(this.mutation.getId());
            if (this.mutation.isEnded()) {
                if (this.mutation.getEndState() == 3) {
                    queue.moveTo(this.mutation, queue.committedMutations);
                } else if (this.mutation.getEndState() == 4) {
                    queue.moveTo(this.mutation, queue.abortedMutations);
                } else {
                    throw new RuntimeException("invalid endstate of mutation " + this.mutation);
                }
                for (Mutation sub : this.mutation.getChildrenCascadeMutations()) {
                    queue.addMutation(sub);
                }
                if(queue.listener != null) {
                    queue.listener.onQueueChanged();
                }
                // Children queued just above move to pending in their own constructors while still
                // open, so the flush happens only once no queued mutation is pending.
                if (queue.pendingMutations.size() == 0) {
                    queue.flush();
                }
                unregister();
            } else {
                queue.moveTo(this.mutation, queue.pendingMutations);
            }
        }
    }

    public void unregister() {
        if (!unregistered) {
            unregistered = true;
            context.getContentResolver().unregisterContentObserver(this);
        }
    }
}
