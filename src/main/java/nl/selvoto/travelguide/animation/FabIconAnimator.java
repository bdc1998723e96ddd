/*
 * Steps the fab's icon through a fixed frame sequence that runs from the search icon to the plus
 * icon. animateToPlan and animateToSearch set the direction and the accessibility description,
 * then post a FrameStepper on a Handler bound to the creating thread's looper. The stepper shows
 * the current frame and reposts itself until it reaches the end of the sequence in that direction.
 * Because frameIndex persists, switching direction midway continues from the frame already shown.
 */
package nl.selvoto.travelguide.animation;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.view.FloatingActionButton;

public class FabIconAnimator
{
	/**
	 * Index 0 is the search icon and the last index the plus icon; the list is filled once by the
	 * static block and shared by all instances.
	 */
	static List<Integer> frameIds = new ArrayList<>();
	boolean planMode;
	private Handler handler = new Handler();
	int frameIndex = 0;
	private Runnable frameRunnable = new FrameStepper(this);
	final FloatingActionButton fab;

	public FabIconAnimator(final FloatingActionButton pFab)
	{
		fab = pFab;
	}

	public void animateToPlan()
	{
		planMode = true;
		fab.setContentDescription(fab.getResources().getString(Strings.fab_plan_description));
		scheduleNextFrame();
	}

	public void animateToSearch()
	{
		planMode = false;
		fab.setContentDescription(fab.getResources().getString(Strings.fab_search_description));
		scheduleNextFrame();
	}

	final void scheduleNextFrame()
	{
		// Removing the pending step first keeps a single chain of frames running, so quick toggles
		// do not speed it up; each step waits 10 ms.
		handler.removeCallbacks(frameRunnable);
		handler.postDelayed(frameRunnable, 10);
	}

	static
	{
		frameIds.add(DrawableIds.ic_search);
		frameIds.add(DrawableIds.animation_search_plus_1);
		frameIds.add(DrawableIds.animation_search_plus_2);
		frameIds.add(DrawableIds.animation_search_plus_3);
		frameIds.add(DrawableIds.animation_search_plus_4);
		frameIds.add(DrawableIds.animation_search_plus_5);
		frameIds.add(DrawableIds.animation_search_plus_6);
		frameIds.add(DrawableIds.animation_search_plus_7);
		frameIds.add(DrawableIds.animation_search_plus_8);
		frameIds.add(DrawableIds.animation_search_plus_9);
		frameIds.add(DrawableIds.animation_search_plus_10);
		frameIds.add(DrawableIds.ic_plus);
	}
}
