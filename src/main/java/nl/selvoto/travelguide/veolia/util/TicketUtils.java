package nl.selvoto.travelguide.veolia.util;

import android.content.Context;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;
import nl.selvoto.veolia.R;

public class TicketUtils {

	// Concern ids start at 1
	public static String getConcernText(int concernId, Context context) {
		// Id 1 reads array index 0; an id of 0 or above the array length throws
		// ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.possible_ticket_concerns)[concernId - 1];
	}
	
	// The person id is the operator id of the signed-in sync user, 0 when none is signed in
	public static long getPersonId() {
		VeoliaSyncUser user = (VeoliaSyncUser) EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser();
		return user != null ? user.getVeoliaId() : 0;
	}

	public static CharSequence getStatusText(VeoliaTicket ticket, Context context) {
		// Only status "74" counts as in progress; every other status shows as completed.
		if (ticket.getStatus().equals("74"))
			return context.getResources().getText(R.string.status_in_progress);
		else
			return context.getResources().getText(R.string.status_completed);
	}
	
	//Static method to transform Calendar to Date format
	public static String formatDate(Calendar date)
	{
		if (date != null) 
			return "/Date("+(date.getTimeInMillis() / 1)+")/";
		else
			return null;
	}
	
	//Static method to parse date format to Calendar
	public static Calendar parseDate(String date)
	{
		if (date != null)
		{
			// Strips the wrapper and a +0100 or +0200 suffix, so "/Date(1000+0200)/" gives 1000
			// ms. The offset is dropped, not applied. Any other suffix makes parseLong throw
			// NumberFormatException.
			long millis = Long.parseLong(date.replace("/Date(", "").replace(")/", "").replace("+0100","").replace("+0200",""));
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTimeInMillis(millis);
		    return calendar;
		}
		else
			return null;
	}
}
