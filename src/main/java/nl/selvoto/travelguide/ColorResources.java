/*
 * Holds named int constants that identify color resources, so other code can pass a name instead
 * of a bare number. Most fields get their value from an initializer on their own line and are
 * compile-time constants. The rest are blank finals that the static block at the end fills in
 * once, when the class is first initialized. The class declares no methods and no field can change
 * after initialization, so there is no mutable state to share or guard.
 */
package nl.selvoto.travelguide;

/** Color resource IDs. */
public final class ColorResources {
    /**
     * A field with an inline literal like this one is a compile-time constant, so javac copies the
     * number into every class that reads it. After a value here changes, every class that reads it
     * must be recompiled, or it keeps using the old number.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558606;
    public static final int abc_background_cache_hint_selector_material_light = 2131558607;
    public static final int abc_color_highlight_material = 2131558608;
    /**
     * Declaration order follows the names, not the values. This entry holds 2131558400, the lowest
     * value in the class, yet its neighbours hold 2131558608 and 2131558609, so no ID can be
     * worked out from a field's position in the list.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int abc_primary_text_disable_only_material_dark = 2131558609;
    public static final int abc_primary_text_disable_only_material_light = 2131558610;
    /**
     * The dark and light variants here hold 2131558611 and 2131558612, but nothing in the class
     * ties one to the other, so each must be read by its own name rather than computed from its
     * partner.
     */
    public static final int abc_primary_text_material_dark = 2131558611;
    public static final int abc_primary_text_material_light = 2131558612;
    public static final int abc_search_url_text = 2131558613;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int abc_secondary_text_material_dark = 2131558614;
    public static final int abc_secondary_text_material_light = 2131558615;
    public static final int accent_material_dark = 2131558404;
    public static final int accent_material_light = 2131558405;
    public static final int background_floating_material_dark = 2131558406;
    public static final int background_floating_material_light = 2131558407;
    public static final int background_material_dark = 2131558408;
    public static final int background_material_light = 2131558409;
    public static final int bg_weather = 2131558412;
    public static final int bright_foreground_disabled_material_dark = 2131558414;
    public static final int bright_foreground_disabled_material_light = 2131558415;
    public static final int bright_foreground_inverse_material_dark = 2131558416;
    public static final int bright_foreground_inverse_material_light = 2131558417;
    public static final int bright_foreground_material_dark = 2131558418;
    public static final int bright_foreground_material_light = 2131558419;
    public static final int button_material_dark = 2131558420;
    public static final int button_material_light = 2131558421;
    public static final int cardview_dark_background = 2131558422;
    public static final int cardview_light_background = 2131558423;
    public static final int cardview_shadow_end_color = 2131558424;
    public static final int cardview_shadow_start_color = 2131558425;
    public static final int common_action_bar_splitter = 2131558426;
    /**
     * The unsuffixed dark and light entries (2131558617 and 2131558618) and their _default,
     * _disabled, _focused and _pressed siblings (2131558427 to 2131558434) are ten separate IDs;
     * none is derived from another.
     */
    public static final int common_google_signin_btn_text_dark = 2131558617;
    public static final int common_google_signin_btn_text_dark_default = 2131558427;
    public static final int common_google_signin_btn_text_dark_disabled = 2131558428;
    public static final int common_google_signin_btn_text_dark_focused = 2131558429;
    public static final int common_google_signin_btn_text_dark_pressed = 2131558430;
    public static final int common_google_signin_btn_text_light = 2131558618;
    public static final int common_google_signin_btn_text_light_default = 2131558431;
    public static final int common_google_signin_btn_text_light_disabled = 2131558432;
    public static final int common_google_signin_btn_text_light_focused = 2131558433;
    public static final int common_google_signin_btn_text_light_pressed = 2131558434;
    public static final int common_plus_signin_btn_text_dark = 2131558619;
    public static final int common_plus_signin_btn_text_dark_default = 2131558435;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131558436;
    public static final int common_plus_signin_btn_text_dark_focused = 2131558437;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131558438;
    public static final int common_plus_signin_btn_text_light = 2131558620;
    public static final int common_plus_signin_btn_text_light_default = 2131558439;
    public static final int common_plus_signin_btn_text_light_disabled = 2131558440;
    public static final int common_plus_signin_btn_text_light_focused = 2131558441;
    public static final int common_plus_signin_btn_text_light_pressed = 2131558442;
    public static final int default_bg_color = 2131558443;
    public static final int design_fab_shadow_end_color = 2131558444;
    public static final int design_fab_shadow_mid_color = 2131558445;
    public static final int design_fab_shadow_start_color = 2131558446;
    public static final int design_fab_stroke_end_inner_color = 2131558447;
    public static final int design_fab_stroke_end_outer_color = 2131558448;
    public static final int design_fab_stroke_top_inner_color = 2131558449;
    public static final int design_fab_stroke_top_outer_color = 2131558450;
    public static final int design_snackbar_background_color = 2131558451;
    public static final int design_textinput_error_color = 2131558452;
    public static final int dim_foreground_disabled_material_dark = 2131558453;
    public static final int dim_foreground_disabled_material_light = 2131558454;
    public static final int dim_foreground_material_dark = 2131558455;
    public static final int dim_foreground_material_light = 2131558456;
    public static final int divider_color = 2131558457;
    public static final int foreground_material_dark = 2131558465;
    public static final int foreground_material_light = 2131558466;
    public static final int header_bg = 2131558467;
    /**
     * This is the first blank final: header_bg_shadow has no initializer here and gets 2131558468
     * in the static block, one more than header_bg above it. A field set that way is not a
     * compile-time constant. It cannot serve as a switch case label or an annotation argument, and
     * readers fetch it at run time, which first triggers initialization of this class.
     */
    public static final int header_bg_shadow;
    public static final int highlighted_text_material_dark = 2131558469;
    public static final int highlighted_text_material_light = 2131558470;
    public static final int hint_foreground_material_dark = 2131558471;
    public static final int hint_foreground_material_light = 2131558472;
    public static final int hint_text_color = 2131558473;
    public static final int holo_lightbackground_holo_light = 2131558474;
    public static final int inset_divider_color = 2131558475;
    public static final int light_blue = 2131558476;
    public static final int light_grey = 2131558477;
    /**
     * marker_grey is also assigned in the static block, to 2131558478. A switch with case
     * light_grey (2131558477) compiles, but case marker_grey is rejected because a constant
     * expression is required there.
     */
    public static final int marker_grey;
    public static final int material_blue_grey_800 = 2131558479;
    public static final int material_blue_grey_900 = 2131558480;
    public static final int material_blue_grey_950 = 2131558481;
    public static final int material_deep_teal_200 = 2131558482;
    public static final int material_deep_teal_500 = 2131558483;
    public static final int material_grey_100 = 2131558484;
    public static final int material_grey_300 = 2131558485;
    public static final int material_grey_50 = 2131558486;
    public static final int material_grey_600 = 2131558487;
    public static final int material_grey_800 = 2131558488;
    public static final int material_grey_850 = 2131558489;
    public static final int material_grey_900 = 2131558490;
    public static final int mk_accent_solid = 2131558499;
    public static final int mk_actionbar_bottom_lower_stroke = 2131558500;
    public static final int mk_actionbar_dark = 2131558501;
    public static final int mk_actionbar_light = 2131558502;
    public static final int mk_bg_dark_view = 2131558503;
    public static final int mk_border_dark = 2131558504;
    public static final int mk_border_light = 2131558505;
    public static final int mk_border_medium = 2131558506;
    /**
     * The twelve mk_colorN fields, for N from 1 to 4 with a dark, light and medium form each, are
     * all blank finals. The static block gives them 2131558507 to 2131558518, three consecutive
     * values per N.
     */
    public static final int mk_color1_dark;
    public static final int mk_color1_light;
    public static final int mk_color1_medium;
    public static final int mk_color2_dark;
    public static final int mk_color2_light;
    public static final int mk_color2_medium;
    public static final int mk_color3_dark;
    public static final int mk_color3_light;
    public static final int mk_color3_medium;
    public static final int mk_color4_dark;
    public static final int mk_color4_light;
    public static final int mk_color4_medium;
    /**
     * The mk_select trio keeps inline values 2131558519 to 2131558521, right after
     * mk_color4_medium, so these three, unlike the twelve above, can be used as case labels.
     */
    public static final int mk_select_dark = 2131558519;
    public static final int mk_select_light = 2131558520;
    public static final int mk_select_solid = 2131558521;
    /**
     * Both text-shadow fields are blank finals, set below to 2131558522 and 2131558523.
     */
    public static final int mk_text_shadow_above;
    public static final int mk_text_shadow_below;
    public static final int mk_window_background = 2131558524;
    public static final int overlay = 2131558527;
    public static final int place_autocomplete_prediction_primary_text = 2131558529;
    public static final int place_autocomplete_prediction_primary_text_highlight = 2131558530;
    public static final int place_autocomplete_prediction_secondary_text = 2131558531;
    public static final int place_autocomplete_search_hint = 2131558532;
    public static final int place_autocomplete_search_text = 2131558533;
    public static final int place_autocomplete_separator = 2131558534;
    public static final int primary_dark_material_dark = 2131558535;
    public static final int primary_dark_material_light = 2131558536;
    public static final int primary_material_dark = 2131558537;
    public static final int primary_material_light = 2131558538;
    public static final int primary_text_default_material_dark = 2131558539;
    public static final int primary_text_default_material_light = 2131558540;
    public static final int primary_text_disabled_material_dark = 2131558541;
    public static final int primary_text_disabled_material_light = 2131558542;
    public static final int real_time_logo_bg = 2131558543;
    /**
     * realtime_color is a separate field from real_time_logo_bg above. realtime_color is set in
     * the static block to 2131558544, while real_time_logo_bg keeps the inline 2131558543.
     */
    public static final int realtime_color;
    public static final int ripple_material_dark = 2131558546;
    public static final int ripple_material_light = 2131558547;
    public static final int secondary_text_default_material_dark = 2131558548;
    public static final int secondary_text_default_material_light = 2131558549;
    public static final int secondary_text_disabled_material_dark = 2131558550;
    public static final int secondary_text_disabled_material_light = 2131558551;
    public static final int switch_thumb_disabled_material_dark = 2131558556;
    public static final int switch_thumb_disabled_material_light = 2131558557;
    public static final int switch_thumb_material_dark = 2131558622;
    public static final int switch_thumb_material_light = 2131558623;
    public static final int switch_thumb_normal_material_dark = 2131558558;
    public static final int switch_thumb_normal_material_light = 2131558559;
    /**
     * text_color_dark, text_color_dark_inactive and text_color_light are blank finals (2131558560,
     * 2131558561, 2131558563), while text_color_header between them is inline at 2131558562.
     * Mixing the two kinds in one run is legal as long as the static block assigns each blank
     * final exactly once.
     */
    public static final int text_color_dark;
    public static final int text_color_dark_inactive;
    public static final int text_color_header = 2131558562;
    public static final int text_color_light;
    public static final int theme_accent_color_light = 2131558571;
    /**
     * theme_color_alternative and theme_color_main are set below (2131558575 and 2131558576),
     * while the _clicked, _darker and _light variants of theme_color_main are inline constants
     * from 2131558577 to 2131558579.
     */
    public static final int theme_color_alternative;
    public static final int theme_color_main;
    public static final int theme_color_main_clicked = 2131558577;
    public static final int theme_color_main_darker = 2131558578;
    public static final int theme_color_main_light = 2131558579;
    /**
     * theme_rounded_icons is the last blank final in declaration order; the static block gives it
     * 2131558584.
     */
    public static final int theme_rounded_icons;
    public static final int wallet_bright_foreground_disabled_holo_light = 2131558589;
    public static final int wallet_bright_foreground_holo_dark = 2131558590;
    public static final int wallet_bright_foreground_holo_light = 2131558591;
    public static final int wallet_dim_foreground_disabled_holo_dark = 2131558592;
    public static final int wallet_dim_foreground_holo_dark = 2131558593;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131558594;
    public static final int wallet_dim_foreground_inverse_holo_dark = 2131558595;
    public static final int wallet_highlighted_text_holo_dark = 2131558596;
    public static final int wallet_highlighted_text_holo_light = 2131558597;
    public static final int wallet_hint_foreground_holo_dark = 2131558598;
    public static final int wallet_hint_foreground_holo_light = 2131558599;
    public static final int wallet_holo_blue_light = 2131558600;
    public static final int wallet_link_text_light = 2131558601;
    public static final int wallet_primary_text_holo_light = 2131558624;
    public static final int wallet_secondary_text_holo_dark = 2131558625;
    public static final int warning = 2131558602;
    public static final int warning_clicked = 2131558603;
    /**
     * week_day_clickable holds 2131558626, the largest value in the class, which is far below
     * Integer.MAX_VALUE (2147483647), so every value here fits a signed int.
     */
    public static final int week_day_clickable = 2131558626;
    public static final int white_light_transparent = 2131558604;
    public static final int white_transparent = 2131558605;

    static {
        // Java requires every static final field declared without an initializer to be assigned
        // here exactly once; leaving one out or assigning one twice is a compile error. Each line
        // stores a plain literal and reads no other field, so the order of the assignments changes
        // no result.
        header_bg_shadow = 2131558468;
        marker_grey = 2131558478;
        mk_color1_dark = 2131558507;
        mk_color1_light = 2131558508;
        mk_color1_medium = 2131558509;
        mk_color2_dark = 2131558510;
        mk_color2_light = 2131558511;
        mk_color2_medium = 2131558512;
        mk_color3_dark = 2131558513;
        mk_color3_light = 2131558514;
        mk_color3_medium = 2131558515;
        mk_color4_dark = 2131558516;
        mk_color4_light = 2131558517;
        mk_color4_medium = 2131558518;
        mk_text_shadow_above = 2131558522;
        mk_text_shadow_below = 2131558523;
        realtime_color = 2131558544;
        text_color_dark = 2131558560;
        text_color_dark_inactive = 2131558561;
        text_color_light = 2131558563;
        theme_color_alternative = 2131558575;
        theme_color_main = 2131558576;
        // This is the last assignment; a new field declared above without an initializer needs its
        // own line in this block.
        theme_rounded_icons = 2131558584;
    }
}
