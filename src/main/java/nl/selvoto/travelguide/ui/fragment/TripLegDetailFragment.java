/*
 * Shows one trip leg: its mode title and direction, the list of its stops, and a map for the
 * route, plus a weather card for walking legs when offline support is on. The leg is read from the
 * host intent in onCreate, and the other hooks check it for null, so a missing leg only ends the
 * activity. createView builds and attaches the map controller and registers the stop bounds on it.
 * loadData fills the texts and the list and requests destination weather, and onResume reapplies
 * the map settings.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.TripLegStopAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.TripLegStyler;
import nl.selvoto.travelguide.util.WeatherSyncRequests;

import roboguice.inject.InjectView;

/**
 * Fragment used to show detailed information about a trip leg.
 */
public class TripLegDetailFragment extends BaseFragment {

    @InjectView(android.R.id.title)
    TextView titleView;

    @InjectView(tag = "txtvModalityNumber")
    TextView modalityNumberView;

    @InjectView(android.R.id.text1)
    TextView subtitleView;

    @InjectView(android.R.id.list)
    ListView stopsList;

    /**
     * Created in setupViews and filled with the leg's stops in loadData.
     */
    private TripLegStopAdapter stopsAdapter;

    /**
     * Created in createView only when a leg is present; it stays null otherwise, which onResume
     * checks.
     */
    MapController mapController;

    // Elements for showing current weather information when walking to a destination.
    LinearLayout weatherLayout;

    ImageView weatherStatusView;

    TextView weatherDescriptionView;

    ImageView weatherIconView;

    TextView weatherDegreesView;

    /**
     * Created in loadData before loadDestinationPlaces hands it to the weather request.
     */
    private TaskQueue ormSyncManager;

    /**
     * Set once in onCreate; createView, loadData and onResume branch on whether a leg, and so a
     * map, exists.
     */
    private TripLeg tripLeg;

    /**
     * The leg arrives in the host activity's intent under "extra_trip_leg". When it is missing,
     * the activity finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        tripLeg = getActivity().getIntent().getParcelableExtra("extra_trip_leg");
        if (tripLeg == null) {
            // super.onCreate runs in both branches, as the framework requires. finish only asks
            // the activity to close, so the null checks in the other hooks are still needed.
            super.onCreate(savedInstanceState);
            getActivity().finish();
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        RelativeLayout root = (RelativeLayout) layoutInflater.inflate(Layout.fragment_trip_leg_detail, viewGroup, false);
        if (tripLeg == null) {
            // The activity is finishing (onCreate); loadData finishes it again.
            return root;
        }

        // The map is created around the first stop; with no stops it gets 0, 0, and zoomToStops
        // then registers no bounds.
        if (tripLeg.getIntermediateStops().size() > 0) {
            TripLegStop startStop = tripLeg.getIntermediateStops().get(0);
            mapController = TravelguideConfig.getCurrent().createHomeFragment(false, false, startStop.getLat(), startStop.getLon());
        } else {
            mapController = TravelguideConfig.getCurrent().createHomeFragment(false, false, 0, 0);
        }

        // Without an activity the controller is never added to llMapWrapper. The cast requires the
        // controller to be a Fragment.
        TravelguideBaseActivity baseActivity = (TravelguideBaseActivity) getActivity();
        if (baseActivity != null) {
            FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(ViewIds.llMapWrapper, (Fragment) mapController);
            fragmentTransaction.commit();
        }

        // Must follow the controller's creation, since it registers the start callback on it.
        zoomToStops();

        // Constant-first equals keeps a null mode from throwing; the check is case-sensitive, so
        // only exactly WALK matches.
        if (TravelguideConfig.getCurrent().isOfflineSupported() && "WALK".equals(tripLeg.getMode())) {
            // Create the weather info card view and add it to the complete view.
            weatherLayout = (LinearLayout) layoutInflater.inflate(Layout.weather_info_list_item, root, false);
            weatherLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
            // INVISIBLE hides the card but keeps its layout space.
            weatherLayout.setVisibility(View.INVISIBLE);

            // Assign the children views to the weather info card.
            weatherStatusView = (ImageView) weatherLayout.findViewById(ViewIds.imgvWeatherStatus);
            weatherDescriptionView = (TextView) weatherLayout.findViewById(ViewIds.txtvDescription);
            weatherIconView = (ImageView) weatherLayout.findViewById(ViewIds.imgvWeatherIcon);
            weatherDegreesView = (TextView) weatherLayout.findViewById(ViewIds.txtvDegrees);
            root.addView(weatherLayout);

            // Add the weather info view below the main map.
            RelativeLayout.LayoutParams weatherLayoutParams = (RelativeLayout.LayoutParams) weatherLayout.getLayoutParams();
            // The cast works because the card was inflated with root as parent, which gives it
            // RelativeLayout params; these rules change those params in place after addView.
            weatherLayoutParams.addRule(RelativeLayout.BELOW, ViewIds.llMapWrapper);

            // Make the stops list stick below the weather info.
            RelativeLayout.LayoutParams stopsListParams = (RelativeLayout.LayoutParams) root.findViewById(android.R.id.list).getLayoutParams();
            stopsListParams.addRule(RelativeLayout.BELOW, ViewIds.llWeatherInfo);
        }

        return root;
    }

    @Override
    protected void setupViews() {
        // Zero divider height removes the gaps between stop rows.
        stopsList.setDividerHeight(0);

        stopsAdapter = new TripLegStopAdapter();
        stopsList.setAdapter(stopsAdapter);
    }

    @Override
    protected void loadData() {
        if (tripLeg == null) {
            getActivity().finish();
        } else {
            // Built before loadDestinationPlaces, which passes it to the weather request.
            ormSyncManager = new TaskQueue((OrmApplication) getActivity().getApplication());

            // The adapter gets the stop list in the same order that drawRoute uses for the line.
            stopsAdapter.replaceItems(tripLeg.getIntermediateStops());
            // The title is the string resource that ModalityMapper picks for the leg's mode.
            titleView.setText(ModalityMapper.modalityNameResFor(tripLeg.getMode()));

            // The subtitle formats direction_to with the last stop's name; without stops it is
            // left blank.
            if (tripLeg.getIntermediateStops().size() > 0) {
                subtitleView.setText(getResources().getString(Strings.direction_to,
                        tripLeg.getIntermediateStops().get(tripLeg.getIntermediateStops().size() - 1).getName()));
            } else {
                subtitleView.setText("");
            }

            // Show the weather information of the destination location
            // when the user is walking to the final destination.
            loadDestinationPlaces();
        }
    }

    private void loadDestinationPlaces() {
        // Runs only when createView built the weather card (offline support and a WALK leg) and
        // the leg has stops. The weather is requested for the last stop's coordinates.
        if (weatherLayout != null && tripLeg.getIntermediateStops().size() > 0) {
            TripLegStop finalStop = tripLeg.getIntermediateStops().get(tripLeg.getIntermediateStops().size() - 1);

            WeatherSyncRequests.createWeatherRequest((OrmApplication) getActivity().getApplication(),
                    ormSyncManager, finalStop.getLat(), finalStop.getLon(),
                    new WeatherCallback(this), new WeatherErrorCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the map settings are reapplied each time the fragment
        // returns. Without a leg there is no map.
        if (mapController != null) {
            configureMap();
        }
    }

    private void configureMap() {
        // Hides the zoom controls and turns the compass on.
        mapController.setZoomControlsVisible(false);
        mapController.setCompassEnabled(true);
        mapController.setCompassEnabled(true);
    }

    private void zoomToStops() {
        if (tripLeg.getIntermediateStops().size() > 0) {
            // All four extremes start at the first stop, so the loop only widens them; revisiting
            // that stop changes nothing.
            double minLat = tripLeg.getIntermediateStops().get(0).getLat();
            double minLon = tripLeg.getIntermediateStops().get(0).getLon();
            double maxLat = tripLeg.getIntermediateStops().get(0).getLat();
            double maxLon = tripLeg.getIntermediateStops().get(0).getLon();

            // Generate a boundary which fits all the stops' coordinates.
            for (TripLegStop tripStop : tripLeg.getIntermediateStops()) {
                if (tripStop.getLat() < minLat) {
                    minLat = tripStop.getLat();
                }

                if (tripStop.getLon() < minLon) {
                    minLon = tripStop.getLon();
                }

                if (tripStop.getLat() > maxLat) {
                    maxLat = tripStop.getLat();
                }

                if (tripStop.getLon() > maxLon) {
                    maxLon = tripStop.getLon();
                }
            }

            // For stops (52.0, 4.5), (52.4, 4.9) and (51.9, 4.7), this gives southwest (51.9, 4.5)
            // and northeast (52.4, 4.9).
            final LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLon),
                    new LatLng(maxLat, maxLon));

            // The bounds are handed to the controller inside a MapReadyCallback rather than
            // applied to the camera here.
            mapController.setStartCallback(new MapReadyCallback(this, bounds));
        }
    }

    /**
     * Draws the route line through the stops in list order, in the main theme color, then adds one
     * marker per stop.
     */
    final void drawRoute() {
        PolylineOptions polyline = new PolylineOptions();
        for (TripLegStop stop : tripLeg.getIntermediateStops()) {
            polyline.add(new LatLng(stop.getLat(), stop.getLon()));
        }
        polyline.color(getResources().getColor(ColorResources.theme_color_main));
        mapController.addPolyline(polyline);

        int position = 0;
        for (TripLegStop stop : tripLeg.getIntermediateStops()) {
            LatLng location = new LatLng(stop.getLat(), stop.getLon());

            Bitmap markerIcon;
            // The first and last stops get a drawn oval. With a single stop, position 0 is also
            // the last one and takes the main color, because the position == 0 test comes first.
            if (position == 0 || position == tripLeg.getIntermediateStops().size() - 1) {
                // For source and destination stop, create custom theme-colored view.
                int stopOvalDiameter = getResources().getDimensionPixelSize(DimensionResources.map_stop_oval_diameter);
                // A new ARGB_8888 bitmap starts fully transparent, so only the oval shows on the
                // map.
                Bitmap bitmap = Bitmap.createBitmap(stopOvalDiameter, stopOvalDiameter, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                RectF oval = new RectF(0, 0, stopOvalDiameter, stopOvalDiameter);
                Paint paint = new Paint();
                // Use main color for source, alternative color for destination marker.
                if (position == 0) {
                    paint.setColor(getResources().getColor(ColorResources.theme_color_main));
                } else {
                    paint.setColor(getResources().getColor(ColorResources.theme_color_alternative));
                }
                canvas.drawOval(oval, paint);
                markerIcon = bitmap;
            } else {
                // Intermediate stops use a drawable marker icon.
                Drawable icon = android.support.v4.content.ContextCompat.getDrawable(getActivity(), DrawableIds.ic_marker_intermediate_stop_theme_drawable);
                markerIcon = MapUtils.drawableToBitmap(icon);
            }
            // Add the marker to the map.
            mapController.addMarker(location, markerIcon, null, 0.5f, 0.5f, false);

            // position counts through the same list so the first and last stops can be recognised.
            position++;
        }
    }

    @Override
    protected void filterContent() {
        TripLegStyler.styleTripLeg(modalityNumberView, tripLeg, true);
    }
}
