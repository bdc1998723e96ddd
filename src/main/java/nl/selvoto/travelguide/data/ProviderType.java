/*
 * Lists the two provider types the data layer works with.
 */
package nl.selvoto.travelguide.data;

public enum ProviderType {
    NINE_TWO_NINE_TWO,
    GO_ABOUT
}
