/*
 * Draws a loaded stop's route shapes on the map when its load was animated, after removing map
 * shapes that do not belong to that stop.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.util.TransitSyncRequests;

class ShapeDrawRunnable
    implements Runnable
{
    ShapeDrawRunnable(StopLoadCallback stoploadcallback)
    {
        parent = stoploadcallback;
    }

    @Override
    public void run()
    {
        if(parent.animate)
        {
            // Set before the skip check, so the request is recorded even when shouldSkipShapes
            // prevents drawing.
            parent.activity.shapesRequested = true;
            if(!parent.activity.shouldSkipShapes())
            {
                List<Shape> list = parent.activity.stopWrapper.getShapes();
                TransitSyncRequests.removeShapesNotOnStop(parent.activity.mapFragment, list, parent.activity.stopWrapper, parent.activity.shapeOptions);
                parent.activity.drawShapes(parent.activity.stopWrapper.getShapes());
            }
        }
    }

    final StopLoadCallback parent;
}
