/*
 * Collects a concern from a spinner and free text, then opens MijnVeoliaTicketExtraInfoActivity
 * with both. A RESULT_OK coming back from there closes this screen as well.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import nl.selvoto.veolia.R;

import roboguice.inject.InjectView;

public class MijnVeoliaTicketNewActivity extends MijnVeoliaBaseActivity implements View.OnClickListener {
    @InjectView (value = R.id.sprConcerns)
    private Spinner spinner;
    @InjectView (value = R.id.etxtTicket)
    private EditText ticketText;

    @Override
    protected void setupData() {
        setContentView(R.layout.mv_new_ticket);

        // Both fields are looked up here after the layout is set. They also carry InjectView
        // annotations for the same ids.
        spinner = (Spinner) findViewById(R.id.sprConcerns);
        ticketText = (EditText) findViewById(R.id.etxtTicket);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.ticket_concerns, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);

        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    protected void refreshData() {
        // Nothing to do here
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
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            Intent intent = new Intent(getApplicationContext(), MijnVeoliaTicketExtraInfoActivity.class);
            // TICKET_TYPE is the spinner position plus one, so the first concern sends 1.
            // MijnVeoliaTicketExtraInfoActivity subtracts one from it to index its service-name
            // array.
            intent.putExtra("TICKET_TYPE", spinner.getSelectedItemPosition() + 1);
            intent.putExtra("TICKET_TEXT", ticketText.getText().toString());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK closes this screen, whatever the request code, so a submitted ticket does
        // not leave the user on the new-ticket form.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
