/*
 * Keeps the tabbed activity's action bar navigation item matched to the page the pager shows.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.support.v7.app.ActionBar;

/**
 * Forwards the index passed to onPageSelected(int) unchanged to actionBar.setSelectedNavigationItem.
 */
class TabPageChangeListener extends SimpleOnPageChangeListener
{
    TabPageChangeListener(TabbedActivity tabbedactivity, ActionBar actionbar)
    {
        super();
        activity = tabbedactivity;
        this.actionBar = actionbar;
    }

    @Override
    public void onPageSelected(int i)
    {
        // The page index and the navigation item index are assumed to refer to the same tab.
        actionBar.setSelectedNavigationItem(i);
    }

    final ActionBar actionBar;
    final TabbedActivity activity;
}
