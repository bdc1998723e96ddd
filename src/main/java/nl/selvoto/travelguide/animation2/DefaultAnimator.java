/*
 * Supplies the concrete animations: moves slide from the old position, adds fade in while rising
 * from half their height, and removes fade out while sinking. Changes are not animated.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultAnimator extends BaseItemAnimator {

    @Override
    public PendingMoveAnimation createMoveAnimation(RecyclerView.ViewHolder holder, int fromX, int fromY,
                                                    int toX, int toY) {
        final View view = holder.itemView;
        // The view keeps its new layout position but is offset back to the old one, so animating
        // the translation to zero slides it into place; moving from y 300 to y 100 gives a
        // translationY of 200.
        view.setTranslationX(fromX - toX);
        view.setTranslationY(fromY - toY);
        return new SlideMoveAnimation(this, holder, view);
    }

    @Override
    public PendingAddAnimation createAddAnimation(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // The starting state is set at queue time, so the item stays invisible and lowered until
        // its delayed start; a view 100 px tall starts 50 px low.
        view.setTranslationY(view.getMeasuredHeight() / 2);
        view.setAlpha(0);
        return new FadeInAnimation(this, holder, view);
    }

    @Override
    public PendingRemoveAnimation createRemoveAnimation(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        return new FadeOutAnimation(this, holder, view);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // Both holders are reported finished at once and false is returned, so nothing is queued
        // for a change; the new holder is reported only when it is a different object.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

}
