/*
 * A type the animator checks to recognise remove animations, so it can count them and report
 * remove finishes.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;

public abstract class PendingRemoveAnimation extends PendingAnimation {
    public PendingRemoveAnimation(RecyclerView.ViewHolder holder) {
        super(holder);
    }
}
