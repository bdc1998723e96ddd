/*
 * Dialog button that ends the extra info screen with RESULT_OK.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class TicketExtraInfoConfirmListener
	implements DialogInterface.OnClickListener
{
	final MijnVeoliaTicketExtraInfoActivity activity;

	TicketExtraInfoConfirmListener(MijnVeoliaTicketExtraInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The result is set before finish, so the calling activity receives RESULT_OK.
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
