/*
 * Opens MijnVeoliaTicketShowActivity for the ticket at the captured list position, passing the
 * ticket and its local id as extras. The position is read back from the adapter at click time, so
 * it must still be valid then.
 */
package nl.selvoto.travelguide.veolia.adapter;

import android.content.Intent;
import android.view.View;

import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketShowActivity;

class TicketClickListener implements View.OnClickListener {
    final VeoliaTicketAdapter adapter;
    final int position;

    TicketClickListener(VeoliaTicketAdapter a, int p) {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(view.getContext(), MijnVeoliaTicketShowActivity.class);
        i.putExtra("extra_veolia_ticket", adapter.getTicket(position));
        i.putExtra("MODEL_LOCAL_ID", adapter.getTicket(position).getLocalId());
        view.getContext().startActivity(i);
    }
}
