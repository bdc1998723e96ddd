/*
 * A type the animator checks to recognise move animations, so it can count them and report move
 * finishes.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;

public abstract class PendingMoveAnimation extends PendingAnimation {
    public PendingMoveAnimation(RecyclerView.ViewHolder holder) {
        super(holder);
    }
}
