/*
 * Backs a list of VeoliaTicket rows, each showing the concern text for its call type, the
 * insertion date and a status text from TicketUtils. The list passed in is held by reference, and
 * tapping a row opens that ticket through TicketClickListener.
 */
package nl.selvoto.travelguide.veolia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import nl.selvoto.travelguide.veolia.model.VeoliaTicket;
import nl.selvoto.travelguide.veolia.util.TicketUtils;
import nl.selvoto.veolia.R;

public class VeoliaTicketAdapter extends BaseAdapter {
    private final List<VeoliaTicket> tickets;

    @Override
    public Object getItem(int i) {
        return getTicket(i);
    }

    public VeoliaTicketAdapter(List<VeoliaTicket> tickets) {
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    public VeoliaTicket getTicket(int i) {
        return tickets.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the ticket's own id, so row ids follow the data rather than the position.
        return tickets.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field and the click listener are set again below for
        // the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tickets_list_item, parent, false);
        }

        TextView concern = (TextView) convertView.findViewById(android.R.id.text1);
        TextView date = (TextView) convertView.findViewById(android.R.id.text2);
        TextView status = (TextView) convertView.findViewById(R.id.txtvStatus);

        concern.setText(TicketUtils.getConcernText(getTicket(position).getCallTypeId(), parent.getContext()));
        // Day without padding, full month name and four-digit year, in the device's default
        // locale.
        date.setText(new SimpleDateFormat("d MMMM yyyy").format(getTicket(position).getInsertedOn().getTime()));
        status.setText(TicketUtils.getStatusText(getTicket(position), status.getContext()));
        convertView.setOnClickListener(new TicketClickListener(this, position));
        return convertView;
    }
}
