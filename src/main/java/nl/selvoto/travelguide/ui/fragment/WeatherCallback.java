/*
 * Fills the trip leg's weather views from the first weather entry and then makes the weather
 * layout visible.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.WeatherInfo;

class WeatherCallback implements ErrorCallback<List<WeatherInfo>> {
    final TripLegDetailFragment fragment;

    WeatherCallback(TripLegDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(List<WeatherInfo> result) {
        // Does nothing for a null or empty list, or once the fragment has no activity, so the
        // layout keeps its previous visibility.
        if (result != null && result.size() > 0 && fragment.getActivity() != null) {
            WeatherInfo wi = result.get(0);

            // Colour words are rewritten into drawable names and looked up by name in the app
            // package; getIdentifier returns 0 when no such drawable exists.
            int imageId = fragment.weatherStatusView
                    .getResources()
                    .getIdentifier(
                            wi.getColor()
                                    .replace("green", "paraplu_groen")
                                    .replace("orange", "paraplu_oranje")
                                    .replace("red", "paraplu_rood"), "drawable",
                            fragment.weatherStatusView.getContext().getPackageName());
            fragment.weatherStatusView.setImageResource(imageId);

            fragment.weatherDescriptionView.setText(wi.getText());

            // Drawable names are lowercase, so the icon name is lowercased before the lookup.
            int iconId = fragment.weatherIconView
                    .getResources()
                    .getIdentifier(wi.getIconName().toLowerCase(), "drawable",
                            fragment.weatherIconView.getContext().getPackageName());

            fragment.weatherIconView.setImageResource(iconId);
            // %d needs an integral value, so getTttt must return an integer type or format throws.
            fragment.weatherDegreesView.setText(String.format("%d°", wi.getTttt()));
            fragment.weatherLayout.setVisibility(View.VISIBLE);
        }

    }
}
