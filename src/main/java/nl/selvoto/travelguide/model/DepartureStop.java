/*
 * Plain holder that pairs a Stop with its DepartureTime through public fields.
 */
package nl.selvoto.travelguide.model;

public class DepartureStop
{
    public Stop stop;
    public DepartureTime departureTime;
}
