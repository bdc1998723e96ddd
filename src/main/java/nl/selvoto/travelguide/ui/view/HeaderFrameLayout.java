/*
 * Shows or hides the pbLoadingSmall child according to CheckedFlag events from the default
 * EventBus. The view registers while being constructed, registers again on an attach that follows
 * a detach, and unregisters on detach. A flag acts only after setLoadingListenerEnabled(true);
 * visibilityPending then decides whether a checked flag may show the loading view.
 */
package nl.selvoto.travelguide.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.CheckedFlag;
import nl.selvoto.travelguide.data2.SubscriptionHolder;

public class HeaderFrameLayout extends FrameLayout {

    //
    // fields
    //
    private boolean loadingListenerEnabled;
    private View loadingView;
    private boolean visibilityPending = true;

    //
    // init
    //
    public HeaderFrameLayout(Context context) {
        super(context);
        registerEventBus();
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerEventBus();
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerEventBus();
    }

    @TargetApi(21)
    public HeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerEventBus();
    }

    //
    // setters
    //
    public void setLoadingListenerEnabled(boolean loadingListenerEnabled) {
        // Enabling does not replay the current sticky CheckedFlag; the view reacts from the next
        // posted flag onward.
        this.loadingListenerEnabled = loadingListenerEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Construction has already registered the view, so the first attach skips this; greenrobot
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    //
    // eventbus
    //
    private void registerEventBus() {
        EventBus.getDefault().register(this);

        CheckedFlag checkedFlag = EventBus.getDefault().getStickyEvent(CheckedFlag.class);
        if (checkedFlag != null && loadingListenerEnabled) {
            onEvent(checkedFlag);
        }
    }

    public void onEvent(SubscriptionHolder postEvent) {
        // intentionally empty
    }

    public void onEvent(CheckedFlag checkedFlag) {
        // The child is looked up on each event and cached once found, since it may not exist yet
        // when an early event arrives.
        View loadingView = findViewById(ViewIds.pbLoadingSmall);
        if (this.loadingView == null) {
            this.loadingView = findViewById(ViewIds.pbLoadingSmall);
        }
        // A checked flag acts only while a show is pending, as in a new header or once the view was
        // hidden; an unchecked one always acts. A disabled listener changes nothing.
        if (this.loadingView != null && loadingListenerEnabled && (visibilityPending || !checkedFlag.isChecked())) {
            // From a fresh, enabled view the flags checked, checked, unchecked, checked give
            // VISIBLE, no change, GONE, VISIBLE.
            loadingView.setVisibility(checkedFlag.isChecked() ? VISIBLE : GONE);
            visibilityPending = !checkedFlag.isChecked();
        }
    }
}
