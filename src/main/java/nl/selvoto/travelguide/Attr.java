/*
 * Declares no members, so it holds no constants and no behaviour.
 */
package nl.selvoto.travelguide;

public final class Attr {
}
