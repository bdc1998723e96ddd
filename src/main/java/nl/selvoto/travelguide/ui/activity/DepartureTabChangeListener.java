package nl.selvoto.travelguide.ui.activity;

import android.support.v4.view.dy;
import android.support.v7.app.a_2;

/**
 * Forwards the index passed to a(int) unchanged to actionBar.b, like the tabbed activity's
 * listener.
 */
class DepartureTabChangeListener extends dy
{
    DepartureTabChangeListener(DepartureTimesChooseActivity departuretimeschooseactivity, a_2 actionbar)
    {
        super();
        activity = departuretimeschooseactivity;
        actionBar = actionbar;
    }

    @Override
    public void a(int i)
    {
        actionBar.b(i);
    }

    final a_2 actionBar;
    final DepartureTimesChooseActivity activity;
}
