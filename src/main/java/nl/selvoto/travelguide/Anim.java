/*
 * Integer constants, one per animation name, whose values rise by one in declaration order
 * starting at 0x7f040000.
 */
package nl.selvoto.travelguide;

public final class Anim {
    /**
     * Because each field is a static final int set from a literal, Java copies the value into
     * every class that reads it, so changing a value here needs those classes recompiled.
     */
    public static final int abc_fade_in = 0x7f040000;
    public static final int abc_fade_out = 0x7f040001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f040002;
    public static final int abc_popup_enter = 0x7f040003;
    public static final int abc_popup_exit = 0x7f040004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f040005;
    public static final int abc_slide_in_bottom = 0x7f040006;
    public static final int abc_slide_in_top = 0x7f040007;
    public static final int abc_slide_out_bottom = 0x7f040008;
    public static final int abc_slide_out_top = 0x7f040009;
    /**
     * Names run in alphabetical order across all prefixes, and the values follow that order, so
     * every name in this class maps to a distinct value.
     */
    public static final int design_fab_in = 0x7f04000a;
    public static final int design_fab_out = 0x7f04000b;
    public static final int design_snackbar_in = 0x7f04000c;
    public static final int design_snackbar_out = 0x7f04000d;
    /**
     * The name stays as written and follows the same numbering as its neighbours.
     */
    public static final int do_nothing_length_medium_anim_time = 0x7f04000e;
    public static final int mk_fade_in = 0x7f04000f;
    public static final int mk_fade_in_fast = 0x7f040010;
    public static final int mk_fade_out = 0x7f040011;
    public static final int mk_fade_out_fast = 0x7f040012;
    public static final int no_fade = 0x7f040013;
    public static final int slide_fade_up = 0x7f040014;
    public static final int slide_fade_up_out = 0x7f040015;
    public static final int slide_in_bottom = 0x7f040016;
    public static final int slide_in_half_bottom = 0x7f040017;
    public static final int slide_in_left = 0x7f040018;
    public static final int slide_in_right = 0x7f040019;
    public static final int slide_in_top = 0x7f04001a;
    public static final int slide_out_bottom = 0x7f04001b;
    public static final int slide_out_half_bottom = 0x7f04001c;
    public static final int slide_out_left = 0x7f04001d;
    public static final int slide_out_right = 0x7f04001e;
    public static final int slide_out_top = 0x7f04001f;
    public static final int slide_over_down_to_middle = 0x7f040020;
    public static final int slide_over_middle_to_down = 0x7f040021;
    /**
     * As the last name alphabetically, stay holds the highest value in the class, 0x7f040022.
     */
    public static final int stay = 0x7f040022;
}
