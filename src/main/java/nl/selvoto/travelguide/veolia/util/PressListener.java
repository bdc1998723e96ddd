/*
 * Implemented by list items so that RowTouchListener can mark them pressed and released.
 */
package nl.selvoto.travelguide.veolia.util;

public interface PressListener {

    void setPressed(boolean pressed);

    void onRelease();

}
