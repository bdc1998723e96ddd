/*
 * A type the animator checks to recognise add animations, so it can delay them and report add
 * finishes.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;

public abstract class PendingAddAnimation extends PendingAnimation {
    public PendingAddAnimation(RecyclerView.ViewHolder holder) {
        super(holder);
    }
}
