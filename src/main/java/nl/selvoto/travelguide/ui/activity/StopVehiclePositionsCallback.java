/*
 * Handles loaded vehicle positions for the stop screen: links each position back to its wrapper,
 * stores the list on the activity, shows the positions and hides the progress view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.List;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

class StopVehiclePositionsCallback
    implements ErrorCallback<List<VehiclePositionsWrapper>>
{
    StopVehiclePositionsCallback(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<VehiclePositionsWrapper> vehiclepositionswrappers)
    {
        // With no application context the result is dropped and the progress view stays visible.
        if(activity.getApplicationContext() != null)
        {
            // Only the first wrapper is used; an empty list would throw IndexOutOfBoundsException.
            VehiclePositionsWrapper wrapper = vehiclepositionswrappers.get(0);
            for(VehiclePosition position : wrapper.getVehiclePositions())
                position.setVehiclePositionsWrapper(wrapper);
            LogUtils.logValues(new Object[] {
                "Doing Http GET on http://api.example/timemachine/v1/vehicle_positions/stop completed"
            });
            activity.vehiclePositions = wrapper.getVehiclePositions();
            activity.showVehiclePositions();
            activity.vehicleProgressView.setVisibility(View.GONE);
        }
    }

    final StopDetailActivity activity;
}
