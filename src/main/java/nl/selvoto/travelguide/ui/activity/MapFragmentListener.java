/*
 * Relays the map fragment's start callback to the stop detail activity's onMapReady, reaching the
 * activity through the pre-draw listener that created it.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.ui.fragment.StartCallback;

class MapFragmentListener
    implements StartCallback
{
    MapFragmentListener(MapPreDrawListener mappredrawlistener)
    {
        parent = mappredrawlistener;
    }

    @Override
    public void onReady()
    {
        parent.activity.onMapReady();
    }

    final MapPreDrawListener parent;
}
