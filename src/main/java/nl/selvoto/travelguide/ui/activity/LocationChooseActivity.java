/*
 * Hosts the location-choosing layout with a tinted up arrow that closes the screen, and registers
 * itself with the application as a listener only while in the foreground. Registration in onResume
 * is paired with removal in onPause, and the screen asks for the slide-fade-up theme by default.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ui.theme.ThemeType;
import nl.selvoto.travelguide.util.DrawableTint;

public class LocationChooseActivity extends TravelguideBaseActivity {
    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupData() {
        setContentView(Layout.activity_location_choose);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow drawable is recoloured with the theme's main colour before it is installed.
        getSupportActionBar().setHomeAsUpIndicator(DrawableTint.tint(getResources().getDrawable(DrawableIds.ic_up_blue), getResources().getColor(
                ColorResources.theme_color_main)));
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

    /**
     * The listener is added before super.onResume and removed after super.onPause, so the activity
     * is registered for the whole resumed span and is not left registered once paused.
     */
    @Override
    public void onResume() {
        ((TravelguideApplication) getApplication()).addListener(this);

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        ((TravelguideApplication) getApplication()).removeListener(this);
    }

    @Override
	public ThemeType defaultTheme() {
        return ThemeType.SLIDE_FADE_UP;
    }
}
