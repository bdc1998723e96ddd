/*
 * Dialog button with no action of its own. The dialog closes, and the activity stays open with no
 * result set.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.DialogInterface;

class TicketExtraInfoDismissListener
	implements DialogInterface.OnClickListener
{
	final MijnVeoliaTicketExtraInfoActivity activity;

	TicketExtraInfoDismissListener(MijnVeoliaTicketExtraInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
