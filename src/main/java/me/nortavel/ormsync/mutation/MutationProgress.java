/*
 * Summarizes a mutation tree: the root and its grandchildren cascade mutations are sorted by id
 * into open, committed and aborted maps, and refresh derives the current result, the first
 * committed mutation, a stalled flag, a percentage and a done flag from those maps. A null
 * mutation leaves every map empty, so nothing is done and the percentage is 0.
 */
package me.nortavel.ormsync.mutation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nortavel.ormsync.model.Mutation;

public class MutationProgress {
    private boolean done;
    private Mutation current, firstCommitted;
    private boolean stalled;
    private int percent;
    /**
     * Insertion-ordered, so "first" means first classified; a repeated id keeps a single entry.
     */
    private LinkedHashMap<Long, Mutation> plainMutations = new LinkedHashMap<>(), committedMutations = new LinkedHashMap<>(), abortedMutations = new LinkedHashMap<>();

    public MutationProgress(Mutation m) {
        List<Mutation> res = new ArrayList<Mutation>();
        if (m != null) {
            res.add(m);
            res.addAll(m.getGrandChildrenCascadeMutations());
            for (Mutation sub : res) {
                classify(sub);
            }
        }
        refresh();
    }

    private void classify(Mutation mutation) {
        // Unlike MutationQueue, which places no mutation with an unknown end state, every ended
        // mutation whose state is not 3 counts as aborted here.
        if(!mutation.isEnded()) {
            plainMutations.put(mutation.getId(), mutation);
        } else {
            // end state 3 is committed, anything else counts as aborted
            if(mutation.getEndState() == 3) {
                committedMutations.put(mutation.getId(), mutation);
            } else {
                abortedMutations.put(mutation.getId(), mutation);
            }
        }
    }

    public void refresh() {
        // current is set only when nothing is open, preferring the first aborted mutation over the
        // first committed one; since it is null whenever any mutation is open, stalled simply
        // means at least one open mutation.
        if(plainMutations.isEmpty()) {
            if (abortedMutations.size() > 0) {
                this.current = abortedMutations.values().iterator().next();
            } else if (committedMutations.size() > 0) {
                this.current = committedMutations.values().iterator().next();
            } else {
                this.current = null;
            }
        } else{
            this.current = null;
        }
        this.stalled = plainMutations.size() > 0 && this.current == null;

        if (committedMutations.size() > 0) {
            this.firstCommitted = committedMutations.values().iterator().next();
        } else {
            this.firstCommitted = null;
        }
        // With 3 plain, 1 committed and 0 aborted, this is round(1 / 4 * 100) = 25. With every map
        // empty, the quotient is NaN and Math.round gives 0.
        this.percent = Math.round((committedMutations.size() + abortedMutations.size()) / (float) (plainMutations.size() + committedMutations.size() + abortedMutations.size()) * 100f);
        // done needs no open mutations and at least one ended one, so an empty progress is not
        // done.
        this.done = plainMutations.isEmpty() && abortedMutations.size() + committedMutations.size() > 0;
    }

    public Mutation getFirstCommitted() {
        return firstCommitted;
    }

    public boolean isDone() {
        return done;
    }

    public int getAbortedCount() {
        return abortedMutations.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MutationProgress)) return false;

        MutationProgress that = (MutationProgress) o;

        if (abortedMutations != null ? !abortedMutations.equals(that.abortedMutations) : that.abortedMutations != null)
            return false;
        if (plainMutations != null ? !plainMutations.equals(that.plainMutations) : that.plainMutations != null)
            return false;
        if (committedMutations != null ? !committedMutations.equals(that.committedMutations) : that.committedMutations != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = plainMutations != null ? plainMutations.hashCode() : 0;
        result = 31 * result + (committedMutations != null ? committedMutations.hashCode() : 0);
        result = 31 * result + (abortedMutations != null ? abortedMutations.hashCode() : 0);
        return result;
    }
}
