/*
 * Shows one ticket, passed in the intent as a Parcelable under extra_veolia_ticket. The concern
 * text is used as both the screen title and a heading, followed by the insert date, the status
 * text from TicketUtils and the description.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.support.v4.app.LoaderManager;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import me.nortavel.ormprovider.query.Result;

import nl.selvoto.travelguide.veolia.model.VeoliaTicket;
import nl.selvoto.travelguide.veolia.util.TicketUtils;
import nl.selvoto.veolia.R;

public class MijnVeoliaTicketShowActivity extends MijnVeoliaBaseActivity {
    private VeoliaTicket ticket;

    @Override
    protected void setupViews() {
        super.setupViews();

        // Get the ticket from the intent
        ticket = (VeoliaTicket) getIntent().getParcelableExtra("extra_veolia_ticket");
    }

    @Override
    protected void setupData() {
        setContentView(R.layout.ticket);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void refreshData() {
        // Without a ticket extra the layout stays unfilled. The views looked up here exist only
        // after setupData has set the layout.
        if (ticket != null) {
            this.setTitle(TicketUtils.getConcernText(ticket.getCallTypeId(), getApplicationContext()));
            // The pattern gives the day without padding, the full month name in the default
            // locale, and a four-digit year.
            String dateText = new SimpleDateFormat("d MMMM yyyy").format(ticket.getInsertedOn().getTime());
            TextView txtvTitle = (TextView) findViewById(android.R.id.title);
            TextView txtvDate = (TextView) findViewById(android.R.id.text1);
            TextView txtvDescription = (TextView) findViewById(android.R.id.text2);
            TextView txtvStatus = (TextView) findViewById(R.id.txtvStatus);

            txtvTitle.setText(TicketUtils.getConcernText(ticket.getCallTypeId(), getApplicationContext()));
            txtvDate.setText(dateText);
            txtvStatus.setText(TicketUtils.getStatusText(ticket, getApplicationContext()));
            txtvDescription.setText(ticket.getDescription());
        }
    }

}
