package nl.selvoto.travelguide.ui.notification;

import android.view.ViewTreeObserver;

class PreDrawLayoutListener implements ViewTreeObserver.OnPreDrawListener {
	final NotificationSettingsDialog dialog;

	PreDrawLayoutListener(NotificationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onPreDraw() {
		int contentHeight = dialog.contentFrame.getMeasuredHeight();
		// A zero height means the frame has not been measured yet. An unchanged height is not set
		// again: new layout params ask for another layout pass, and so another pre-draw. Returning
		// true always lets the draw proceed.
		if (contentHeight > 0 && dialog.overlay.getLayoutParams().height != contentHeight) {
			dialog.overlay.getLayoutParams().height = contentHeight;
			dialog.overlay.setLayoutParams(dialog.overlay.getLayoutParams());
		}
		return true;
	}
}
