package nl.selvoto.travelguide;

/**
 * Attribute arrays for obtainStyledAttributes, with the index of each attribute in its array. The
 * attribute ids (type 0x01) in each array rise in index order, as obtainStyledAttributes expects.
 */
public final class StyleableIds {
    public static final int[] ColoredBackgroundView = {0x7f010200};
    public static final int ColoredBackgroundView_BackgroundPaintColor = 0;
    public static final int[] ColoredImageView = {0x7f010201};
    public static final int ColoredImageView_ImagePaintColor = 0;
    public static final int[] DateTimePicker = {0x7f010202, 0x7f010203, 0x7f010204, 0x7f010205};
    public static final int DateTimePicker_customFont = 0;
    public static final int DateTimePicker_abbreviated = 1;
    public static final int DateTimePicker_daysInPast = 2;
    public static final int DateTimePicker_daysInFuture = 3;
}
