/*
 * Animates the activity's animatedView back to full scale over 300 ms with a strongly decelerating
 * curve. It clears any listener left on the animator by an earlier animation.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.animation.DecelerateInterpolator;

class ScaleUpRunnable implements Runnable {
  final DepartureTimesChooseActivity activity;

  ScaleUpRunnable(DepartureTimesChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.animatedView.animate().scaleX(1f).scaleY(1f).setDuration(300)
        .setInterpolator(new DecelerateInterpolator(3)).setListener(null).start();
  }
}
