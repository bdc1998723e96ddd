package nl.selvoto.travelguide.data2;

/**
 * Posted sticky by TabbedActivity once the device user is ready; the departures tab then makes its
 * first load without a signed-in user.
 */
public class FirstLoadEvent {
}
