/*
 * Shows the trip leg detail layout with an up arrow in the action bar. It loads no data and has no
 * refresh work, and pressing up finishes the activity.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;

/**
 * TripLegs detail activity
 * 
 */
public class TripLegDetailActivity extends TravelguideBaseActivity {

    @Override
    protected void setupViews() {}

    @Override
    protected void setupData() {
        setContentView(Layout.trip_leg_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);
    }

    @Override
    protected void refreshData() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, returning to whichever screen opened it; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
