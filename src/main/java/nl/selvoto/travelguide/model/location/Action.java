/*
 * Single-method callback interface for running an action that takes no arguments and returns
 * nothing.
 */
package nl.selvoto.travelguide.model.location;

public interface Action {
    void perform();
}
