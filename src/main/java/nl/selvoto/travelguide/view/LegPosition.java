/*
 * Where a stop sits on a trip leg: first, in between, or last.
 */
package nl.selvoto.travelguide.view;

public enum LegPosition
{
	START,
	MIDDLE,
	END
}
