package nl.selvoto.travelguide.data2;

/**
 * Posted sticky by SubscriptionLoader once the stored subscriptions are loaded; the departures tab
 * then makes its first load without a signed-in user.
 */
public class FirstLoadEvent {
}
