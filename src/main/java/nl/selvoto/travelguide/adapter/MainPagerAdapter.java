/*
 * Supplies the two pages of the main screen: position 0 is the station list, and every other
 * position is the route direction chooser, each with a matching tab title from string resources.
 * Each fragment built in getItem goes to the optional listener before it is returned. The listener
 * must therefore be set before the pager asks for pages.
 */
package nl.selvoto.travelguide.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.location.FragmentCallback;
import nl.selvoto.travelguide.ui.fragment.BaseFragment;
import nl.selvoto.travelguide.ui.fragment.RouteDirectionChooseFragment;
import nl.selvoto.travelguide.ui.fragment.StationListFragment;

/**
 * An adapter for displaying the main fragments of the application.
 *
 */
public class MainPagerAdapter extends FragmentPagerAdapter {


    private final Context context;
    private FragmentCallback listener;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;

        switch (position) {
            case 0:
                fragment = StationListFragment.newInstance(position);
                break;
            default:
                fragment = RouteDirectionChooseFragment.newInstance(position);
                break;
        }


        // FragmentPagerAdapter calls getItem only when it has no fragment for that position, so
        // fragments restored by the FragmentManager never reach the listener.
        if (listener != null)
            listener.onFragmentReady(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Positions 0 and 1 match the two switch branches below; position 1 takes the default
        // branch.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = context.getString(Strings.tab_title_stops);
                break;
            default:
                title = context.getString(Strings.tab_title_lines);
                break;
        }
        return title;
    }

    public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }
}
