/*
 * A callback that receives true when a touch goes down and false on release or cancel.
 */
package nl.selvoto.travelguide.view;

public interface OnTouchChangedListener {
    void onTouchChanged(boolean pressed);
}
