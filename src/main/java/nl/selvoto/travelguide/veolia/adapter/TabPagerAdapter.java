/*
 * Supplies the four tabs of the main pager (departure times, planner, detours and the overview
 * fragment) with matching titles and tab icons. getItem, getPageTitle, forward and inverse share
 * one position scheme, so changing a tab means editing all four switches together with getCount.
 * forward returns a tab's inactive drawable and inverse returns its active one.
 */
package nl.selvoto.travelguide.veolia.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import nl.selvoto.travelguide.ui.fragment.DepartureTimesFragment;
import nl.selvoto.travelguide.ui.fragment.DetoursFragment;
import nl.selvoto.travelguide.ui.fragment.PlannerFragment;
import nl.selvoto.travelguide.util.IndexMapper;
import nl.selvoto.travelguide.veolia.ui.fragment.VeoliaOverviewFragment;
import nl.selvoto.veolia.R;

public class TabPagerAdapter extends FragmentPagerAdapter implements IndexMapper {
    private final Context context;

    public TabPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // Positions 0 to 2 are listed; every other position, including 3, gets the overview
        // fragment, and each fragment is given its own position.
        switch (position) {
            case 0:
                fragment = DepartureTimesFragment.newInstance(position);
                break;
            case 1:
                fragment = PlannerFragment.newInstance(position);
                break;
            case 2:
                fragment = DetoursFragment.newInstance(position);
                break;
            default:
                fragment = VeoliaOverviewFragment.newInstance(position);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the switches: a fifth page would fall into each default case and
        // get a second overview fragment, title and icon.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String res;

        switch(position) {
            case 0:
                res = context.getString(R.string.title_section1);
                break;
            case 1:
                res = context.getString(R.string.title_section2);
                break;
            case 2:
                res = context.getString(R.string.title_section3);
                break;
            default:
                res = context.getString(R.string.title_section4);
        }

        return res;
    }

    /**
     * Maps a tab position to its inactive icon; any position above 2 gets the default case's icon.
     */
    @Override
    public int forward(int position) {
        int res;

        switch(position) {
            case 0:
                res = R.drawable.tab_vertrek_theme_inactive;
                break;
            case 1:
                res = R.drawable.tab_planner_inactive;
                break;
            case 2:
                res = R.drawable.tab_omleiding_theme_inactive;
                break;
            default:
                res = R.drawable.tab_klanten_theme_inactive;
        }

        return res;
    }

    /**
     * Mirror of forward that returns the active icon, so the two must list the same positions.
     */
    @Override
    public int inverse(int position) {
        int res;

        switch(position) {
            case 0:
                res = R.drawable.tab_vertrek_theme_active;
                break;
            case 1:
                res = R.drawable.tab_planner_active;
                break;
            case 2:
                res = R.drawable.tab_omleiding_theme_active;
                break;
            default:
                res = R.drawable.tab_klanten_theme_active;
        }

        return res;
    }
}
