package nl.selvoto.travelguide;

/**
 * Bool resource ids (type 0x11) that switch features on or off.
 */
public final class FeatureIds {
    public static final int feature_show_bikes_allowed = 0x7f110000;
}
