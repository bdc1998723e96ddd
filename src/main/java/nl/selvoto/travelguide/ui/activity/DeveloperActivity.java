/*
 * Shows a fixed layout under an action bar titled with the developer string and an Up button;
 * nothing is loaded or refreshed.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;

/**
 * Static screen that tells who made the app.
 */
public class DeveloperActivity extends TravelguideBaseActivity {

    @Override
    protected void setupData() {
        setContentView(Layout.developer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Strings.developer);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow, enabled in setupData, closes the screen; every other item goes to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
