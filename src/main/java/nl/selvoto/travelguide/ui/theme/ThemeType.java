package nl.selvoto.travelguide.ui.theme;

/**
 * The enter and exit animations of an activity; ViewAnimations maps each to its Anim resources.
 */
public enum ThemeType {
    DEFAULT,
    NONE,
    FADE_IN,
    FADE_IN_FAST,
    SLIDE_HORIZONTAL,
    SLIDE_UP,
    SLIDE_DOWN,
    SLIDE_OVER_UP,
    SLIDE_FADE_UP
}
