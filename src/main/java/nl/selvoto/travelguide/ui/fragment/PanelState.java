/*
 * Three constants with no fields or behaviour of their own.
 */
package nl.selvoto.travelguide.ui.fragment;

public enum PanelState {
    PLACEHOLDER,
    PLAN,
    IN_STACK
}
