/*
 * Draws the loaded station's route shapes when its load was animated, first removing map shapes
 * not on the station, unless shouldSkipShapes prevents drawing.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.util.TransitSyncRequests;

class StationShapeDrawRunnable
    implements Runnable
{
    StationShapeDrawRunnable(StationLoadCallback stationloadcallback)
    {
        parent = stationloadcallback;
    }

    @Override
    public void run()
    {
        if(parent.animate)
        {
            // Set before the skip check, so it records the request even when nothing is drawn.
            parent.activity.shapesRequested = true;
            if(!parent.activity.shouldSkipShapes())
            {
                List<Shape> list = parent.activity.stopWrapper.getShapes();
                TransitSyncRequests.removeShapesNotOnStop(parent.activity.mapFragment, list, parent.activity.stopWrapper, parent.activity.shapeOptions);
                parent.activity.drawShapes(list);
            }
        }
    }

    final StationLoadCallback parent;
}
