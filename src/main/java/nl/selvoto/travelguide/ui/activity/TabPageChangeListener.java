package nl.selvoto.travelguide.ui.activity;

import android.support.v4.view.dy;
import android.support.v7.app.a_2;

/**
 * Forwards the index passed to a(int) unchanged to actionBar.b.
 */
class TabPageChangeListener extends dy
{
    TabPageChangeListener(TabbedActivity tabbedactivity, a_2 actionbar)
    {
        super();
        activity = tabbedactivity;
        this.actionBar = actionbar;
    }

    @Override
    public void a(int i)
    {
        actionBar.b(i);
    }

    final a_2 actionBar;
    final TabbedActivity activity;
}
