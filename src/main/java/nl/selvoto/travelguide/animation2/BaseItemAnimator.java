/*
 * Batches RecyclerView add, remove and move requests and plays them later as ordered view
 * animations. The animate calls only build animations through the abstract factory methods and
 * queue them in pending, counting removes and moves. runPendingAnimations then moves each entry
 * into active and posts a starter on the item view, delaying moves until removes are done and adds
 * until both are done. Each starter's end listener removes its entry from active and reports the
 * finish, and dispatchIfIdle reports the whole batch done once active is empty. endAnimation and
 * endAnimations stop the view animations, report the finishes at once and clear the bookkeeping.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Holds the animations queued by the animate calls that have not been posted yet;
     * runPendingAnimations empties it after each pass.
     */
    private final List<PendingAnimation> pending = new ArrayList<>();
    /**
     * Holds the animations handed to their views; end listeners remove entries, and isRunning is
     * true while this list is non-empty.
     */
    final List<PendingAnimation> active = new ArrayList<>();

    /**
     * Counts the moves and removes queued since the last pass, used only to work out start delays;
     * the counts return to zero when the queue is drained.
     */
    private int moveCount;
    private int removeCount;

    @Override
    public void runPendingAnimations() {
        if (!pending.isEmpty()) {
            synchronized (pending) {
                for (final PendingAnimation p : pending) {
                    active.add(p);
                    if (p instanceof PendingRemoveAnimation) {
                        // Removals start on the next animation frame with no delay.
                        ViewCompat.postOnAnimation(p.holder.itemView, new RemoveStarter(this, p));
                    } else if (p instanceof PendingAddAnimation) {
                        // additions wait until pending moves and removals are done
                        int delay = 0;
                        // For example, with a move duration of 250 ms and a remove duration of 120
                        // ms, an add queued with both kinds starts 370 ms after posting; with
                        // neither kind queued it starts at once.
                        if (moveCount > 0) delay += getMoveDuration();
                        if (removeCount > 0) delay += getRemoveDuration();
                        ViewCompat.postOnAnimationDelayed(p.holder.itemView, new AddStarter(this, p), delay);
                    } else if (p instanceof PendingMoveAnimation) {
                        int delay = 0;
                        // Moves wait only for removals, so with a remove duration of 120 ms and at
                        // least one remove queued, every move in the batch starts 120 ms after
                        // posting.
                        if (removeCount > 0) delay += getRemoveDuration();
                        ViewCompat.postOnAnimationDelayed(p.holder.itemView, new MoveStarter(this, p), delay);
                    }
                }
            }
            // The counters reset only after every entry has been posted, because each entry's
            // delay reads them.
            removeCount = moveCount = 0;
            pending.clear();
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Returning true asks RecyclerView to call runPendingAnimations later; adds are not
        // counted because nothing waits for them.
        pending.add(createAddAnimation(holder));
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        removeCount++;
        pending.add(createRemoveAnimation(holder));
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        moveCount++;
        pending.add(createMoveAnimation(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        synchronized (pending) {
            for (final PendingAnimation p : pending) {
                if (p.holder == item) {
                    cancelAnimation(p);
                    pending.remove(p);
                    break;
                }
            }
        }
        synchronized (active) {
            for (final PendingAnimation p : active) {
                if (p.holder == item) {
                    p.cancel2();
                    cancelAnimation(p);
                    active.remove(p);
                    break;
                }
            }
        }
        // If this was the last active animation, this reports the batch as finished.
        dispatchIfIdle();
    }

    @Override
    public void endAnimations() {
        // Cancels the queued entries and then the running ones, reporting a finish for each,
        // before clearing both lists and the counters.
        for (final PendingAnimation p : pending) {
            cancelAnimation(p);
        }
        // The loop runs over a copy of active, because cancelling a view animation can fire its
        // end listener, which removes entries from active.
        for (final PendingAnimation p : new ArrayList<>(active)) cancelAnimation(p);
        moveCount = removeCount = 0;
        pending.clear();
        active.clear();
        dispatchIfIdle();
    }

    /**
     * Stops the view animation and reports the finish that matches the animation's type; the
     * counters drop only while the entry is still queued, since counts for posted entries were
     * already reset.
     */
    private void cancelAnimation(PendingAnimation p) {
        p.cancel2();
        if (p instanceof PendingAddAnimation) {
            dispatchAddFinished(p.holder);
        } else if (p instanceof PendingRemoveAnimation) {
            if (pending.contains(p)) removeCount--;
            dispatchRemoveFinished(p.holder);
        } else if (p instanceof PendingMoveAnimation) {
            if (pending.contains(p)) moveCount--;
            dispatchMoveFinished(p.holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !active.isEmpty();
    }

    /**
     * Every finish report calls this, and it tells RecyclerView the batch is complete once no
     * animation is active.
     */
    final void dispatchIfIdle() {
        if (!isRunning()) dispatchAnimationsFinished();
    }

    /**
     * An implementation builds the animation and may set the view's starting state here, but the
     * animation must not run until its start method is called.
     */
    public abstract PendingAddAnimation createAddAnimation(RecyclerView.ViewHolder holder);

    public abstract PendingRemoveAnimation createRemoveAnimation(RecyclerView.ViewHolder holder);

    public abstract PendingMoveAnimation createMoveAnimation(RecyclerView.ViewHolder holder,
                                                             int fromX, int fromY, int toX, int toY);

}
