/*
 * Declares an empty marker interface with no methods.
 */
package nl.selvoto.travelguide.adapter;

public interface StickyHeaderMarker {
}
