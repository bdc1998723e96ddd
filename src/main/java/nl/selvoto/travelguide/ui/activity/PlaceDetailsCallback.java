/*
 * Handles loaded place details: stores the first result on the place, centres the map on it at
 * zoom 17 and shows a single marker labelled with the first comma-separated part of the place
 * description.
 */
package nl.selvoto.travelguide.ui.activity;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceDetails;

class PlaceDetailsCallback
    implements ErrorCallback<List<GooglePlaceDetails>>
{
    PlaceDetailsCallback(DepartureTimesChooseActivity departuretimeschooseactivity, GooglePlace googleplace)
    {
        activity = departuretimeschooseactivity;
        place = googleplace;
    }

    @Override
    public void onFailure(List<GooglePlaceDetails> list)
    {
        // Requires a non-empty list; only the first details entry is used.
        place.setDetails(list.get(0));
        LatLng latlng = new LatLng(place.getDetails().getLat(), place.getDetails().getLng());
        activity.mapFragment.moveCameraTo(latlng, 17F);
        // Replace the previous place marker
        if(activity.placeMarker != null)
        {
            activity.placeMarker.remove();
            activity.placeMarker = null;
        }
        // Label example: a description "Main Street 1, Springfield" yields "Main Street 1"; a
        // description without ", " is used whole.
        activity.placeMarker = activity.mapFragment.addMarker(latlng, Integer.valueOf(DrawableIds.ic_marker_stop_theme), place.getDescription().split(", ")[0], 0.5F, 1.0F, true);
    }

    final DepartureTimesChooseActivity activity;
    final GooglePlace place;
}
