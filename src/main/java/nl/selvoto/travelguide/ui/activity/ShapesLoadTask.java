/*
 * Background task that decodes each shape's encoded polyline into the activity's shared polylines
 * list, then asks the activity to redraw them.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.util.BackgroundTask;

/**
 * Decode polylines from a list of shapes
 */

class ShapesLoadTask extends BackgroundTask {

    final StopDetailActivity activity;
    final List shapes;

    ShapesLoadTask(StopDetailActivity activity, List shapes) {
        this.activity = activity;
        this.shapes = shapes;
    }

    @Override
    public Object compute() {
        // Clearing and refilling happen under the list's lock, so code that also synchronizes on
        // it sees the old or the complete new set, not a half-built one.
        synchronized (this.activity.polylines) {
            this.activity.polylines.clear();
            // shapes is a raw List, so this unchecked cast relies on every element being a Shape.
            for (Shape shapeWrapper : (List<Shape>) shapes) {
                this.activity.polylines.add(com.google.maps.android.PolyUtil.decode(shapeWrapper.getPolyline()));
            }
        }
        return null;
    }

    @Override
    protected void onResult(Object result) {

        this.activity.redrawPolylines();
    }
}
