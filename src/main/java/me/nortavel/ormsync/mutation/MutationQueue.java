/*
 * Owns one MutationObserver per added mutation and the three id-keyed maps those observers update
 * through moveTo, which keeps a mutation in at most one of them. Once nothing is pending, flush
 * unregisters every observer and, if a handler is set, posts the finished mutation to it.
 */
package me.nortavel.ormsync.mutation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.model.Mutation;

public class MutationQueue {
    public static int observerCount = 0;
    private static final String TAG = MutationQueue.class.getSimpleName();
    private final Context context;
    private List<MutationObserver> observers;
    final MutationListener listener;
    /**
     * Null after construction; while it stays null, observers make their own Handler and flush
     * sends nothing.
     */
    Handler handler;
    LinkedHashMap<Long, Mutation> pendingMutations, committedMutations, abortedMutations;

    public MutationQueue(Context context, MutationListener listener) {
        this.context = context;
        this.listener = listener;
        observers = new ArrayList<>();
        handler = null;
        pendingMutations = new LinkedHashMap<>();
        committedMutations = new LinkedHashMap<>();
        abortedMutations = new LinkedHashMap<>();
    }

    public void flush() {
        for (MutationObserver observer : observers) {
            observer.unregister();
        }
        if(handler != null) {
            Message msg = new Message();
            msg.obj = findFinishedMutation();
            handler.sendMessage(msg);
        }
        observers.clear();
    }

    public void addMutation(Mutation m) {
        LogUtils.logInfo(TAG, "added mutation: " + m.toString());
        observers.add(new MutationObserver(this, getContext(), m, false));
    }

    private Context getContext() {
        return context;
    }

    public Mutation findFinishedMutation() {
        // A result exists only when nothing is pending and something was tracked: the first
        // aborted mutation wins, otherwise the most recently inserted committed one.
        if (pendingMutations.size() == 0 && observers.size() + committedMutations.size() + abortedMutations.size() > 0) {
            Mutation m = null;
            if (abortedMutations.size() > 0) {
                m = (Mutation) abortedMutations.values().toArray()[0];
            } else if (committedMutations.size() > 0) {
                m = (Mutation) committedMutations.values().toArray()[committedMutations.size() - 1];
            } else {
                throw new RuntimeException("should not come here");
            }
            return m;
        } else {
            return null;
        }
    }

    public boolean isWaiting() {
        // Observers are registered but no finished mutation is available yet; flush clears the
        // observers, so afterwards this is false.
        return observers.size() > 0 && findFinishedMutation() == null;
    }

    public boolean hasResults() {
        return pendingMutations.size() == 0 && (abortedMutations.size() + committedMutations.size() > 0);
    }

    /**
     * Removes the mutation from the other two maps before putting it in the target; re-putting an
     * id already in the target replaces its value but keeps its insertion position, which decides
     * first and last in findFinishedMutation.
     */
    final void moveTo(Mutation m,  LinkedHashMap<Long, Mutation> newStatus) {
        if(newStatus != this.committedMutations) this.committedMutations.remove(m.getId());
        if(newStatus != this.abortedMutations) this.abortedMutations.remove(m.getId());
        if(newStatus != this.pendingMutations) this.pendingMutations.remove(m.getId());
        newStatus.put(m.getId(), m);
    }
}
