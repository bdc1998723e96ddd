/*
 * Builds the holder for each itinerary row. It inflates the itinerary list item layout into the
 * parent and wraps the view in the ui-package ItineraryAdapter holder.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ui.list.HolderListAdapter;
import nl.selvoto.travelguide.ui.recycler.ObjectViewHolder;

public class ItineraryAdapter extends HolderListAdapter {

    @Override
    public ObjectViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return createItineraryHolder(inflater, parent, position);
    }

    public nl.selvoto.travelguide.ui.adapters.ItineraryAdapter createItineraryHolder(LayoutInflater inflater, ViewGroup parent, int position) {

        // Passing false leaves the new row unattached, so the list can add it to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout.itinerary_list_item, parent, false);

        return new nl.selvoto.travelguide.ui.adapters.ItineraryAdapter(view);
    }
}
