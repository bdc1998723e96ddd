/*
 * A comparator for a list that mixes weather entries with stops or stations, using StopRequests to
 * test favourites and read display names. The weather checks run first, so a weather entry is
 * placed by the weather rule even if StopRequests would call it a favourite.
 */
package nl.selvoto.travelguide.ui.fragment;

import java.util.Comparator;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.WeatherInfo;
import nl.selvoto.travelguide.util.StopRequests;

class WeatherInfoComparator implements Comparator<OrmObject>
{
    final DepartureTimesFragment fragment;

    WeatherInfoComparator(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    // Items for which isFavorite holds sort last, weather info right before them,
    // all others by display name
    @Override
    public int compare(OrmObject lhs, OrmObject rhs)
    {
        // For example, weather against a favourite gives -1, and weather against a plain stop
        // gives 1.
        if (lhs instanceof WeatherInfo)
        {
            if (rhs instanceof WeatherInfo)
            {
                return 0;
            }

            if (StopRequests.isFavorite(rhs))
            {
                return -1;
            }

            return 1;
        }

        if (rhs instanceof WeatherInfo)
        {
            if (StopRequests.isFavorite(lhs))
            {
                return 1;
            }

            return -1;
        }

        // Two favourites compare equal, so favourites are not ordered by name among themselves.
        if (StopRequests.isFavorite(lhs))
        {
            return StopRequests.isFavorite(rhs) ? 0 : 1;
        }
        else if (StopRequests.isFavorite(rhs))
        {
            return -1;
        }

        // compareToIgnoreCase may return any size of number, and it is folded to -1, 0 or 1. For
        // example, "Amstel" against "beurs" yields -1.
        int value = StopRequests.getDisplayName(lhs)
                .compareToIgnoreCase(StopRequests.getDisplayName(rhs));

        if (value > 0)
        {
            return 1;
        }
        else if (value < 0)
        {
            return -1;
        }

        return 0;
    }
}
