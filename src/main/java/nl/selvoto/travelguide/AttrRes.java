package nl.selvoto.travelguide;

/**
 * Style resource ids (type 0x0a): text appearances for TextSpans and dialog themes. Despite the
 * class name these are styles, not attributes.
 */
public final class AttrRes {
    public static final int DatePickerTheme = 0x7f0a0200;
    public static final int Theme_Travelguide_Light = 0x7f0a0201;
    public static final int textColorDelay = 0x7f0a0202;
    public static final int textColorLight = 0x7f0a0203;
    public static final int textDistance = 0x7f0a0204;
}
