/*
 * Receives the chosen departure or arrival time in epoch milliseconds; null marks the one not
 * chosen.
 */
package nl.selvoto.travelguide.ui.notification;

public interface DateTimeListener {
	void onDateTimeChosen(Long departureTime, Long arrivalTime);
}
