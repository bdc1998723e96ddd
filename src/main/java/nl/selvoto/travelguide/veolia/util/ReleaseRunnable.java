/*
 * Re-binds the touched row when run, so it redraws from its item's current state.
 */
package nl.selvoto.travelguide.veolia.util;

class ReleaseRunnable implements Runnable {
    final RowTouchListener touchListener;

    ReleaseRunnable(RowTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.holder.bindView();
    }
}
