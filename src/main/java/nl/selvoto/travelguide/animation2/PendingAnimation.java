/*
 * One queued item animation tied to a view holder: start runs it and must notify the given
 * listener when it ends, and cancel2 stops it.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;

abstract class PendingAnimation {
    RecyclerView.ViewHolder holder;

    public PendingAnimation(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    abstract void start(AnimatorEndListener callback);

    abstract void cancel2();
}
