/*
 * Asks the user whether to grant fine location access: allow starts the system permission request,
 * deny closes the screen, and the screen also finishes once a permission result comes back.
 */
package nl.selvoto.travelguide.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;

public class RequestLocationPermissionActivity extends TravelguideBaseActivity implements View.OnClickListener  {
    Button allowButton;
    Button denyButton;

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupData() {
        setContentView(Layout.request_location_permission);

        allowButton = (Button) findViewById(ViewIds.allow);
        denyButton = (Button) findViewById(ViewIds.deny);

        allowButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        if (allowButton == v) {
            // Request code 10 comes back in onRequestPermissionsResult, which ignores it along
            // with the grant results.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 10);
        } else if (denyButton == v) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Closes whatever the outcome, so this screen keeps no result of its own.
        finish();
    }
}
