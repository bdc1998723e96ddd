/*
 * Keeps the action bar navigation selection in step with the page the pager shows on the
 * departure-times choosing screen.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.support.v7.app.ActionBar;

/**
 * Forwards the index passed to onPageSelected(int) unchanged to actionBar.setSelectedNavigationItem, like the tabbed activity's
 * listener.
 */
class DepartureTabChangeListener extends SimpleOnPageChangeListener
{
    DepartureTabChangeListener(DepartureTimesChooseActivity departuretimeschooseactivity, ActionBar actionbar)
    {
        super();
        activity = departuretimeschooseactivity;
        actionBar = actionbar;
    }

    @Override
    public void onPageSelected(int i)
    {
        // Assumes the pager pages and the navigation items share the same order and count.
        actionBar.setSelectedNavigationItem(i);
    }

    final ActionBar actionBar;
    final DepartureTimesChooseActivity activity;
}
