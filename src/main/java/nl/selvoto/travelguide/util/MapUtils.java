/*
 * Draws stops and routes on a map. It inflates small layouts and renders them to bitmaps for stop
 * labels and direction arrows, and turns drawables into bitmaps for stop icons. Markers and
 * polylines are added either straight to a GoogleMap or through a MapController. Before a route is
 * drawn, its point list is edited in place to drop sharp reversals, and arrows are then spaced
 * along the remaining points. boundsOf gives the latitude/longitude box around a list of stops.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.fragment.MapController;

public class MapUtils {

    public static Bitmap createStopMarkerBitmap(Context pContext, String pTitle, String pSubtitle, boolean pGreyout) {
        final View markerView = LayoutInflater.from(pContext).inflate(Layout.map_marker, null, false);
        final TextView title = (TextView) markerView.findViewById(android.R.id.title);
        final TextView subtitle = (TextView) markerView.findViewById(android.R.id.text1);

        // Greying out only changes the title color; the subtitle keeps its layout color.
        if (pGreyout) {
            title.setTextColor(pContext.getResources().getColor(ColorResources.marker_grey));
        }

        title.setText(pTitle);
        // A null subtitle sets its view to GONE, so it takes no space in the measured bitmap.
        if (pSubtitle == null) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(pSubtitle);
        }

        // The view has no parent, so it is measured with UNSPECIFIED specs to get its natural
        // size. It is then laid out at that size, and its drawing cache becomes the marker image.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.setDrawingCacheEnabled(true);
        markerView.buildDrawingCache();

        return markerView.getDrawingCache();
    }

    public static void addStopMarkers(Resources pResouces, MapController pMapController, List<Stop> pStops, boolean pShowStopnames) {
        if (pStops != null) {
            int stopIndex = 0;
            for (Stop stop : pStops) {
                Bitmap markerDrawable;
                // The first and last stops get the start/end icon and every other stop gets the
                // intermediate icon. A one-stop list uses the start/end icon, since index 0 is
                // also size - 1.
                if (stopIndex == 0 || stopIndex == pStops.size() - 1) {
                    markerDrawable = MapUtils.drawableToBitmap(pResouces.getDrawable(DrawableIds.ic_marker_start_end_stop_theme_drawable));
                } else {
                    markerDrawable = MapUtils.drawableToBitmap(pResouces.getDrawable(DrawableIds.ic_marker_intermediate_stop_theme_drawable));
                }

                // The 0.5/0.5 anchor centres the icon on the stop. The label is the shortened
                // station name, or null when stop names are hidden.
                pMapController.addMarker(
                        new LatLng((stop.getLatitude()), stop.getLongitude()),
                        markerDrawable,
                        pShowStopnames ? StopRequests.shortenStationName(stop.getName()) : null,
                        0.5f, 0.5f, false);
                stopIndex++;
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        // For a BitmapDrawable its backing bitmap is returned directly. Any other drawable is
        // painted at its intrinsic size onto a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) { return ((BitmapDrawable) drawable).getBitmap(); }

        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static void addRoutePolyline(Context pContext, GoogleMap pMapController, List<LatLng> pPoints, boolean pShowArrows) {
        // Nothing is drawn when either the points or the context is null.
        if (pPoints != null && pContext != null) {
            // removeSpikes edits the caller's list, so the list keeps its reduced form after this
            // call.
            removeSpikes(pPoints);
            pMapController.addPolyline(new PolylineOptions()
                    .addAll(pPoints)
                    .color(pContext.getResources().getColor(ColorResources.theme_color_main))
                    .width((float) pContext.getResources().getDimensionPixelSize(DimensionResources.polyline_width))
                    .geodesic(false));

            if (pShowArrows) {
                // Arrows go at points 6, 18, 30 and so on, each at the midpoint of the segment
                // from point i to i + 1. The i + 1 bound keeps the second index in range, so a
                // list of 7 or fewer points gets no arrow.
                for (int i = 6; i + 1 < pPoints.size(); i += 12) {
                    LatLng from = pPoints.get(i);
                    LatLng to = pPoints.get(i + 1);
                    LatLng position = new LatLng((from.latitude + to.latitude) / 2, (from.longitude + to.longitude) / 2);

                    // The flat marker lies on the map surface, and its bitmap is pre-rotated to
                    // the segment's bearing.
                    pMapController.addMarker(new MarkerOptions()
                            .position(position)
                            .icon(BitmapDescriptorFactory.fromBitmap(createArrowBitmap(pContext, (float) bearingBetween(from, to))))
                            .anchor(0.5f, 0.5f)
                            .flat(true));
                }
            }
        }
    }

    public static void addRoutePolylineToFragment(Context pContext, MapController pMapController, List<LatLng> pPoints, boolean pShowArrows) {
        // Same drawing as addRoutePolyline, but through the MapController, and only the point list
        // is null-checked.
        if (pPoints != null) {
            removeSpikes(pPoints);
            pMapController.addPolyline(new PolylineOptions()
                    .addAll(pPoints)
                    .color(pContext.getResources().getColor(ColorResources.theme_color_main))
                    .width((float) pContext.getResources().getDimensionPixelSize(DimensionResources.polyline_width))
                    .geodesic(false));

            if (pShowArrows) {
                // Uses the same arrow spacing as addRoutePolyline: the midpoint of segment i to i
                // + 1, for every twelfth i starting at 6.
                for (int i = 6; i + 1 < pPoints.size(); i += 12) {
                    LatLng from = pPoints.get(i);
                    LatLng to = pPoints.get(i + 1);
                    LatLng position = new LatLng((from.latitude + to.latitude) / 2, (from.longitude + to.longitude) / 2);

                    pMapController.addMarker(position,
                            createArrowBitmap(pContext, (float) bearingBetween(from, to)),
                            null,
                            0.5f, 0.5f, false);
                }
            }
        }
    }

    private static void removeSpikes(List<LatLng> pPoints) {
        //drops points where the route-polyline turns back by roughly 180 degrees
        double averageDirection = 1000;
        // Holds the last kept point, which is the origin for the next heading.
        LatLng lastPoint = null;
        int counter = 0;
        List<LatLng> removalList = new ArrayList<>();
        for (LatLng currentPoint : pPoints) {
            boolean markForRemoval = false;
            // The first point has no predecessor and the last point is never tested, so both route
            // endpoints are always kept.
            if (lastPoint != null && counter != pPoints.size() - 1) {
                double distance = SphericalUtil.computeHeading(lastPoint, currentPoint);
                // computeHeading returns degrees in [-180, 180), so a difference between 170 and
                // 190 means this step reverses the previous one. For example, a heading of 90
                // after -90 differs by 180, and the point is marked. The initial value of 1000
                // lies far outside this band, so the first step never matches.
                if (Math.abs(distance - averageDirection) > 170 && Math.abs(distance - averageDirection) < 190) {
                    removalList.add(currentPoint);
                    markForRemoval = true;
                }
                // The reference heading moves to this step even when the point is marked.
                averageDirection = distance;
            }
            // A marked point is not used as the next origin; the previous point stays as
            // lastPoint.
            currentPoint = markForRemoval ? lastPoint : currentPoint;
            lastPoint = currentPoint;
            counter++;
        }

        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        pPoints.removeAll(removalList);
    }

    private static double bearingBetween(LatLng pLatLng1, LatLng pLatLng2) {
        double deltaLng = Math.toRadians(pLatLng2.longitude - pLatLng1.longitude);

        double y = Math.sin(deltaLng) * Math.cos(Math.toRadians(pLatLng2.latitude));
        double x = Math.cos(Math.toRadians(pLatLng1.latitude)) * Math.sin(Math.toRadians(pLatLng2.latitude)) -
                Math.sin(Math.toRadians(pLatLng1.latitude)) * Math.cos(Math.toRadians(pLatLng2.latitude)) * Math.cos(deltaLng);
        // atan2 gives the initial great-circle bearing from the first point to the second, in
        // degrees from -180 to 180, clockwise from north. The return mirrors it: 90 becomes 360 -
        // 90 = 270, -90 becomes 360 - 270 = 90, and 0 becomes 360.
        double bearing = Math.toDegrees(Math.atan2(y, x));

        //normalize to 0-360 degree range
        return (360 - ((bearing + 360) % 360));
    }

    /**
     * The arrow image is rotated before rendering, so the direction is baked into the bitmap. It
     * uses the same measure, layout and drawing-cache steps as the stop marker.
     */
    private static Bitmap createArrowBitmap(Context pContext, float pRotation) {
        final View arrowView = LayoutInflater.from(pContext).inflate(Layout.map_arrow, null, false);
        final ImageView arrow = (ImageView) arrowView.findViewById(android.R.id.icon);
        arrow.setRotation(pRotation);

        arrowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        arrowView.layout(0, 0, arrowView.getMeasuredWidth(), arrowView.getMeasuredHeight());
        arrowView.setDrawingCacheEnabled(true);
        arrowView.buildDrawingCache();

        return arrowView.getDrawingCache();
    }

    public static LatLngBounds boundsOf(List<Stop> pStops) {
        // The box starts from the first stop, so an empty list throws IndexOutOfBoundsException.
        double minLatitude = pStops.get(0).getLatitude();
        double minLongitude = pStops.get(0).getLongitude();
        double maxLatitude = pStops.get(0).getLatitude();
        double maxLongitude = pStops.get(0).getLongitude();
        // Latitude and longitude are tracked separately. For example, stops at (52, 4) and (51, 5)
        // give southwest (51, 4) and northeast (52, 5).
        for (Stop stop : pStops) {
            if (stop.getLatitude() < minLatitude) {
                minLatitude = stop.getLatitude();
            }
            if (stop.getLongitude() < minLongitude) {
                minLongitude = stop.getLongitude();
            }
            if (stop.getLatitude() > maxLatitude) {
                maxLatitude = stop.getLatitude();
            }
            if (stop.getLongitude() > maxLongitude) {
                maxLongitude = stop.getLongitude();
            }
        }

        return new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
    }
}
