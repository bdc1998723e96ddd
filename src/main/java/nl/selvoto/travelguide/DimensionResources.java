/*
 * Declares int constants that name dimension resources such as margins, paddings, heights and text
 * sizes, so callers can use a name in place of a bare number. Of the 190 fields, 158 carry an
 * inline literal and are compile-time constants. The other 32 are blank finals, each assigned once
 * by the static block at the end during class initialization. The class declares no methods and
 * holds nothing that can change after initialization.
 */
package nl.selvoto.travelguide;

/** Dimension resource IDs. */
public final class DimensionResources {
    /**
     * A field with an inline literal is a compile-time constant, so javac copies its number into
     * every class that reads it. Changing a value here therefore needs those classes recompiled as
     * well.
     */
    public static final int abc_action_bar_content_inset_material = 2131296269;
    /**
     * These three blank finals are assigned below, to 2131296270, 2131296271 and 2131296257.
     * Unlike abc_action_bar_default_height_minus_shadow, which is inline at 2131296272, they
     * cannot be switch case labels.
     */
    public static final int abc_action_bar_default_height_doubled;
    public static final int abc_action_bar_default_height_doubled_minus_shadow;
    public static final int abc_action_bar_default_height_material;
    public static final int abc_action_bar_default_height_minus_shadow = 2131296272;
    public static final int abc_action_bar_default_padding_end_material = 2131296273;
    public static final int abc_action_bar_default_padding_start_material = 2131296274;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296288;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296289;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296290;
    /**
     * Values do not follow declaration order: this field holds 2131296258, while the entries on
     * either side hold 2131296290 and 2131296291.
     */
    public static final int abc_action_bar_progress_bar_size = 2131296258;
    public static final int abc_action_bar_stacked_max_height = 2131296291;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296292;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296293;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296294;
    public static final int abc_action_button_min_height_material = 2131296295;
    public static final int abc_action_button_min_width_material = 2131296296;
    public static final int abc_action_button_min_width_overflow_material = 2131296297;
    /**
     * 2131296256 is the lowest value in this class and week_day_circle_diagonal's 2131296460 the
     * highest; both fit easily in a signed int.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int abc_button_inset_horizontal_material = 2131296298;
    public static final int abc_button_inset_vertical_material = 2131296299;
    public static final int abc_button_padding_horizontal_material = 2131296300;
    public static final int abc_button_padding_vertical_material = 2131296301;
    public static final int abc_config_prefDialogWidth = 2131296261;
    public static final int abc_control_corner_material = 2131296302;
    public static final int abc_control_inset_material = 2131296303;
    public static final int abc_control_padding_material = 2131296304;
    public static final int abc_dialog_fixed_height_major = 2131296262;
    public static final int abc_dialog_fixed_height_minor = 2131296263;
    public static final int abc_dialog_fixed_width_major = 2131296264;
    public static final int abc_dialog_fixed_width_minor = 2131296265;
    public static final int abc_dialog_list_padding_vertical_material = 2131296305;
    public static final int abc_dialog_min_width_major = 2131296266;
    public static final int abc_dialog_min_width_minor = 2131296267;
    public static final int abc_dialog_padding_material = 2131296306;
    public static final int abc_dialog_padding_top_material = 2131296307;
    public static final int abc_disabled_alpha_material_dark = 2131296308;
    public static final int abc_disabled_alpha_material_light = 2131296309;
    public static final int abc_dropdownitem_icon_width = 2131296310;
    public static final int abc_dropdownitem_text_padding_left = 2131296311;
    public static final int abc_dropdownitem_text_padding_right = 2131296312;
    public static final int abc_edit_text_inset_bottom_material = 2131296313;
    public static final int abc_edit_text_inset_horizontal_material = 2131296314;
    public static final int abc_edit_text_inset_top_material = 2131296315;
    public static final int abc_floating_window_z = 2131296316;
    public static final int abc_list_item_padding_horizontal_material = 2131296317;
    public static final int abc_panel_menu_list_width = 2131296318;
    public static final int abc_search_view_preferred_width = 2131296319;
    public static final int abc_search_view_text_min_width = 2131296268;
    public static final int abc_seekbar_track_background_height_material = 2131296320;
    public static final int abc_seekbar_track_progress_height_material = 2131296321;
    public static final int abc_select_dialog_padding_start_material = 2131296322;
    public static final int abc_switch_padding = 2131296283;
    public static final int abc_text_size_body_1_material = 2131296323;
    public static final int abc_text_size_body_2_material = 2131296324;
    public static final int abc_text_size_button_material = 2131296325;
    public static final int abc_text_size_caption_material = 2131296326;
    public static final int abc_text_size_display_1_material = 2131296327;
    public static final int abc_text_size_display_2_material = 2131296328;
    public static final int abc_text_size_display_3_material = 2131296329;
    public static final int abc_text_size_display_4_material = 2131296330;
    public static final int abc_text_size_headline_material = 2131296331;
    public static final int abc_text_size_large_material = 2131296332;
    public static final int abc_text_size_medium_material = 2131296333;
    public static final int abc_text_size_menu_material = 2131296334;
    public static final int abc_text_size_small_material = 2131296335;
    public static final int abc_text_size_subhead_material = 2131296336;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296259;
    public static final int abc_text_size_title_material = 2131296337;
    public static final int abc_text_size_title_material_toolbar = 2131296260;
    /**
     * action_bar_progress_bar_size (2131296338) and abc_action_bar_progress_bar_size (2131296258)
     * are distinct IDs despite the shared suffix, so one cannot stand in for the other.
     */
    public static final int action_bar_progress_bar_size = 2131296338;
    public static final int activity_horizontal_margin = 2131296287;
    public static final int activity_vertical_margin = 2131296339;
    public static final int cardview_compat_inset_shadow = 2131296340;
    public static final int cardview_default_elevation = 2131296341;
    public static final int cardview_default_radius = 2131296342;
    public static final int custom_text_input_layout_height = 2131296343;
    public static final int departure_time_margin_right = 2131296344;
    public static final int design_appbar_elevation = 2131296345;
    public static final int design_fab_border_width = 2131296346;
    public static final int design_fab_content_size = 2131296347;
    public static final int design_fab_elevation = 2131296348;
    public static final int design_fab_size_mini = 2131296349;
    public static final int design_fab_size_normal = 2131296350;
    public static final int design_fab_translation_z_pressed = 2131296351;
    public static final int design_navigation_elevation = 2131296352;
    public static final int design_navigation_icon_padding = 2131296353;
    public static final int design_navigation_icon_size = 2131296354;
    public static final int design_navigation_max_width = 2131296355;
    public static final int design_navigation_padding_bottom = 2131296356;
    public static final int design_navigation_padding_top_default = 2131296284;
    public static final int design_navigation_separator_vertical_padding = 2131296357;
    public static final int design_snackbar_action_inline_max_width = 2131296275;
    public static final int design_snackbar_background_corner_radius = 2131296276;
    public static final int design_snackbar_elevation = 2131296358;
    public static final int design_snackbar_extra_spacing_horizontal = 2131296277;
    public static final int design_snackbar_max_width = 2131296278;
    public static final int design_snackbar_min_width = 2131296279;
    public static final int design_snackbar_padding_horizontal = 2131296359;
    public static final int design_snackbar_padding_vertical = 2131296360;
    public static final int design_snackbar_padding_vertical_2lines = 2131296280;
    public static final int design_snackbar_text_size = 2131296361;
    public static final int design_tab_max_width = 2131296362;
    public static final int design_tab_scrollable_min_width = 2131296281;
    public static final int design_tab_text_size = 2131296363;
    public static final int design_tab_text_size_2line = 2131296364;
    public static final int dialog_large_width = 2131296365;
    public static final int dialog_listview_height = 2131296366;
    public static final int disabled_alpha_material_dark = 2131296367;
    public static final int disabled_alpha_material_light = 2131296368;
    /**
     * divider_height and fab_hidden_y are blank finals set below to 2131296369 and 2131296370,
     * while the two fab_ fields after them are inline.
     */
    public static final int divider_height;
    public static final int fab_hidden_y;
    public static final int fab_margin_bottom_current_location = 2131296285;
    public static final int fab_margins = 2131296286;
    public static final int highlight_alpha_material_colored = 2131296371;
    public static final int highlight_alpha_material_dark = 2131296372;
    public static final int highlight_alpha_material_light = 2131296373;
    public static final int horizontal_list_item_width = 2131296374;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296375;
    /**
     * This padding field is set below to 2131296376, while itinerary_list_item_height right after
     * it is inline at 2131296377.
     */
    public static final int itinerary_list_default_top_padding;
    public static final int itinerary_list_item_height = 2131296377;
    /**
     * The three map_ fields are blank finals, assigned 2131296384 to 2131296386 in the static
     * block.
     */
    public static final int map_padding;
    public static final int map_stop_oval_diameter;
    public static final int map_view_height;
    /**
     * margin_big and margin_medium are blank finals (2131296387 and 2131296389), with
     * margin_bigger and margin_medium_big inline between and after them (2131296388 and
     * 2131296390). A switch could use case margin_bigger but not case margin_big.
     */
    public static final int margin_big;
    public static final int margin_bigger = 2131296388;
    public static final int margin_medium;
    public static final int margin_medium_big = 2131296390;
    public static final int margin_small = 2131296391;
    /**
     * The three modality_number fields are blank finals set below to 2131296392 through
     * 2131296394.
     */
    public static final int modality_number_line_thickness;
    public static final int modality_number_margin_right;
    public static final int modality_number_padding;
    public static final int mr_media_route_controller_art_max_height = 2131296282;
    public static final int navigation_drawer_width = 2131296395;
    public static final int notification_large_icon_height = 2131296396;
    public static final int notification_large_icon_width = 2131296397;
    public static final int notification_subtext_size = 2131296398;
    public static final int place_autocomplete_button_padding = 2131296400;
    public static final int place_autocomplete_powered_by_google_height = 2131296401;
    public static final int place_autocomplete_powered_by_google_start = 2131296402;
    public static final int place_autocomplete_prediction_height = 2131296403;
    public static final int place_autocomplete_prediction_horizontal_margin = 2131296404;
    /**
     * ColorResources also declares a field with this name, holding 2131558529 there against
     * 2131296405 here. Static imports of both classes' members would make the bare name ambiguous,
     * so references need the class name.
     */
    public static final int place_autocomplete_prediction_primary_text = 2131296405;
    public static final int place_autocomplete_prediction_secondary_text = 2131296406;
    public static final int place_autocomplete_progress_horizontal_margin = 2131296407;
    public static final int place_autocomplete_progress_size = 2131296408;
    public static final int place_autocomplete_separator_start = 2131296409;
    /**
     * planner_buttons_height and planner_top_height are set below (2131296410 and 2131296412),
     * while planner_locations_height between them is inline at 2131296411.
     */
    public static final int planner_buttons_height;
    public static final int planner_locations_height = 2131296411;
    public static final int planner_top_height;
    /**
     * polyline_width and size_actionbar are blank finals, set below to 2131296413 and 2131296414.
     */
    public static final int polyline_width;
    public static final int size_actionbar;
    public static final int size_fine_line = 2131296415;
    public static final int size_fine_line_inverted = 2131296416;
    /**
     * size_h1 to size_h7 are seven blank finals whose static-block values run consecutively from
     * 2131296417 to 2131296423, in the same order as their digits.
     */
    public static final int size_h1;
    public static final int size_h2;
    public static final int size_h3;
    public static final int size_h4;
    public static final int size_h5;
    public static final int size_h6;
    public static final int size_h7;
    public static final int size_icon = 2131296424;
    public static final int size_label = 2131296425;
    public static final int size_list_item_3x = 2131296426;
    /**
     * size_list_item_big, size_list_item_medium and size_list_item_stop_search_height are set
     * below to 2131296427, 2131296428 and 2131296430. size_list_item_medium_x2 and
     * size_list_item_3x keep inline values.
     */
    public static final int size_list_item_big;
    public static final int size_list_item_medium;
    public static final int size_list_item_medium_x2 = 2131296429;
    public static final int size_list_item_stop_search_height;
    public static final int size_list_item_text_view = 2131296431;
    public static final int size_row = 2131296432;
    public static final int size_row_2_line = 2131296433;
    public static final int size_row_big = 2131296434;
    public static final int size_row_big_2x = 2131296435;
    public static final int size_row_x2 = 2131296436;
    public static final int size_stroke = 2131296437;
    public static final int size_view = 2131296438;
    public static final int size_view_big = 2131296439;
    public static final int stroke_actionbar_bottom = 2131296443;
    public static final int text_size_action_bar_title = 2131296444;
    /**
     * text_size_large and text_size_small are the only blank finals among the text_size fields;
     * the static block gives them 2131296445 and 2131296456.
     */
    public static final int text_size_large;
    public static final int text_size_material_toolbar_title = 2131296446;
    public static final int text_size_micro = 2131296450;
    public static final int text_size_normal = 2131296452;
    public static final int text_size_row_primary = 2131296454;
    public static final int text_size_row_secondary = 2131296455;
    public static final int text_size_small;
    public static final int time_until_width = 2131296457;
    /**
     * The two trip_leg fields are the last blank finals, set below to 2131296458 and 2131296459.
     */
    public static final int trip_leg_oval_width;
    public static final int trip_leg_stroke_width;
    public static final int week_day_circle_diagonal = 2131296460;

    static {
        // Java requires each blank static final above to be assigned here exactly once; omitting
        // one or repeating one fails compilation. Every line stores a literal without reading
        // another field, so reordering these assignments gives the same values. The block runs
        // once, when the class is first initialized.
        abc_action_bar_default_height_doubled = 2131296270;
        abc_action_bar_default_height_doubled_minus_shadow = 2131296271;
        abc_action_bar_default_height_material = 2131296257;
        divider_height = 2131296369;
        fab_hidden_y = 2131296370;
        itinerary_list_default_top_padding = 2131296376;
        map_padding = 2131296384;
        map_stop_oval_diameter = 2131296385;
        map_view_height = 2131296386;
        margin_big = 2131296387;
        margin_medium = 2131296389;
        modality_number_line_thickness = 2131296392;
        modality_number_margin_right = 2131296393;
        modality_number_padding = 2131296394;
        planner_buttons_height = 2131296410;
        planner_top_height = 2131296412;
        polyline_width = 2131296413;
        size_actionbar = 2131296414;
        size_h1 = 2131296417;
        size_h2 = 2131296418;
        size_h3 = 2131296419;
        size_h4 = 2131296420;
        size_h5 = 2131296421;
        size_h6 = 2131296422;
        size_h7 = 2131296423;
        size_list_item_big = 2131296427;
        size_list_item_medium = 2131296428;
        size_list_item_stop_search_height = 2131296430;
        text_size_large = 2131296445;
        text_size_small = 2131296456;
        trip_leg_oval_width = 2131296458;
        // This is the final assignment; a field added above without an initializer needs a
        // matching line in this block.
        trip_leg_stroke_width = 2131296459;
    }
}
