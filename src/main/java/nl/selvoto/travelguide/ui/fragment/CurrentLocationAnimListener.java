/*
 * Reacts to the end of an animation on a LocationChooseFragment. The results list gets a white
 * background, and if the fragment is still attached, a fresh current-location place is built and
 * the search text is replayed through the fragment's text watcher.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.animation.Animator;

import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.GooglePlace;

class CurrentLocationAnimListener implements Animator.AnimatorListener {
    final LocationChooseFragment fragment;

    CurrentLocationAnimListener(LocationChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.resultsList.setBackgroundResource(android.R.color.white);

        if (fragment.getActivity() != null) {
            // Replaced before the replay because the result callbacks insert fragment.currentPlace
            // whenever canUseCurrentLocation allows it.
            fragment.currentPlace = new GooglePlace();
            fragment.currentPlace.setDescription(fragment.getResources().getString(Strings.current_location));
            // Force-reload the view after the animation.
            fragment.textWatcher.onTextChanged(fragment.searchField.getText(),
                    0, 0, fragment.searchField.getText().length());

        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
