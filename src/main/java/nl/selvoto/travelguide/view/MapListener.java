package nl.selvoto.travelguide.view;

/**
 * Implemented by a screen that hands itself to its map controller as the listener of the map.
 */
public interface MapListener {
}
