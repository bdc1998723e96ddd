/*
 * Shows the itinerary detail layout under an action bar whose home item closes the screen, while
 * letting other code hold the screen open. The home item and any other finish request both go
 * through the overridden finish, which returns early while finishBlocked is true.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;

public class ItineraryDetailActivity extends TravelguideBaseActivity {

    private boolean finishBlocked;

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupData() {
        supportRequestWindowFeature(5);
        setContentView(Layout.itinerary_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // handle up carret
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    public void setFinishBlocked(boolean blocked) {
        this.finishBlocked = blocked;
    }

    @Override
    public void finish() {
        // While blocked, the request is dropped rather than deferred, so another finish call is
        // needed after the flag is cleared.
        if (finishBlocked) {
            return;
        }
        super.finish();
    }
}
