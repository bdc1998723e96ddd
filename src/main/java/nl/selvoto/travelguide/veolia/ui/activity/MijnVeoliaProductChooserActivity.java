/*
 * Shows the product chooser start screen. Its start button opens
 * MijnVeoliaProductChooserWizardActivity, and the action bar's up arrow closes this screen.
 * setupData sets the layout before it looks up the button, because findViewById finds nothing
 * until the layout is set.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import nl.selvoto.veolia.R;

public class MijnVeoliaProductChooserActivity extends MijnVeoliaBaseActivity implements View.OnClickListener {

    @Override
    protected void setupData() {
        setContentView(R.layout.product_chooser);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btnProductChooserStart).setOnClickListener(this);
    }

    @Override
    protected void refreshData() {
        // Nothing to do here
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnProductChooserStart) {
            Intent wizardIntent = new Intent(getApplicationContext(), MijnVeoliaProductChooserWizardActivity.class);
            startActivity(wizardIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled by finishing, which returns the user to the screen that launched
        // this one. Every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
