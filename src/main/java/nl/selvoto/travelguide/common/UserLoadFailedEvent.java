package nl.selvoto.travelguide.common;

/**
 * Posted when loading the signed-in user fails; DepartureTimesFragment then loads the locally
 * stored subscriptions instead.
 */
public class UserLoadFailedEvent {
}
