/*
 * On a failed vehicle positions request, logs the failure and hides the vehicle progress view,
 * leaving any previously stored positions untouched.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class VehiclePositionsErrorCallback
    implements ErrorCallback<ErrorResult>
{
    VehiclePositionsErrorCallback(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult errorresult)
    {
        LogUtils.logValues(new Object[] {
            "Doing Http GET on http://api.example/timemachine/v1/vehicle_positions/stop failed"
        });
        // Hiding the progress view here matches the success path, so the indicator stops either
        // way.
        activity.vehicleProgressView.setVisibility(View.GONE);
    }

    final StopDetailActivity activity;
}
