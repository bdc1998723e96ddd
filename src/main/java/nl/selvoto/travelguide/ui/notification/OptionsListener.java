/*
 * Notified after the selection in the planner options dialog is confirmed with Done.
 */
package nl.selvoto.travelguide.ui.notification;

public interface OptionsListener {
	void onOptionsChanged();
}
