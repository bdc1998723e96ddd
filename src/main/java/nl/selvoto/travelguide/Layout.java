/*
 * Maps each layout name to a fixed int identifier that other code passes wherever a layout is
 * needed. Fields come in two kinds: those given a value in their declaration are compile-time
 * constants, which the Java compiler copies into any class that reads them. Those declared blank
 * are filled by the static initializer the first time this class is initialized. No code changes
 * the values afterwards, so the class acts as a read-only table. Read in declaration order, the
 * values strictly ascend, so no two names share a number.
 */
package nl.selvoto.travelguide;

/**
 * Declared final so it cannot be subclassed; every member is a static int field read by name.
 */
public final class Layout {
    /**
     * Blank final, so not a compile-time constant: a reading class fetches it at run time, which
     * first runs this class's static initializer, and it cannot serve as a switch case label.
     */
    public static final int ab_departure_times_searchview;
    public static final int ab_itinerary_detail;
    public static final int ab_location_searchview;
    /**
     * Initialized with a constant expression, so it is a compile-time constant: a class that reads
     * it stores the number itself and only sees a changed value after that class is recompiled.
     * Its value 2130903043 is three above ab_departure_times_searchview (2130903040) because the
     * three ab_ entries come before it.
     */
    public static final int abc_action_bar_title_item = 2130903043;
    public static final int abc_action_bar_up_container = 2130903044;
    public static final int abc_action_bar_view_list_nav_layout = 2130903045;
    public static final int abc_action_menu_item_layout = 2130903046;
    public static final int abc_action_menu_layout = 2130903047;
    public static final int abc_action_mode_bar = 2130903048;
    public static final int abc_action_mode_close_item_material = 2130903049;
    public static final int abc_activity_chooser_view = 2130903050;
    public static final int abc_activity_chooser_view_list_item = 2130903051;
    public static final int abc_alert_dialog_button_bar_material = 2130903052;
    public static final int abc_alert_dialog_material = 2130903053;
    public static final int abc_dialog_title_material = 2130903054;
    public static final int abc_expanded_menu_layout = 2130903055;
    public static final int abc_list_menu_item_checkbox = 2130903056;
    public static final int abc_list_menu_item_icon = 2130903057;
    public static final int abc_list_menu_item_layout = 2130903058;
    public static final int abc_list_menu_item_radio = 2130903059;
    public static final int abc_popup_menu_item_layout = 2130903060;
    public static final int abc_screen_content_include = 2130903061;
    public static final int abc_screen_simple = 2130903062;
    public static final int abc_screen_simple_overlay_action_mode = 2130903063;
    public static final int abc_screen_toolbar = 2130903064;
    public static final int abc_search_dropdown_item_icons_2line = 2130903065;
    public static final int abc_search_view = 2130903066;
    public static final int abc_select_dialog_material = 2130903067;
    /**
     * Gets 2130903069 from the static block; any access from another class initializes this class
     * first, so callers never observe the field unassigned.
     */
    public static final int activity_departure_times_choose;
    public static final int activity_location_choose;
    public static final int activity_tabbed;
    public static final int alert_choose_dialog_item;
    public static final int alert_detail;
    public static final int alert_list_item;
    public static final int alert_type_list_item;
    /**
     * A declared constant among blank fields: its value 2130903076 sits between
     * alert_type_list_item (2130903075) and departure_time_list_item (2130903077), so the
     * ascending order runs across both kinds of field.
     */
    public static final int customer_support_list_item = 2130903076;
    public static final int departure_time_list_item;
    public static final int departure_times_choose_tab;
    /**
     * The eleven design_ constants take consecutive values 2130903079 through 2130903089,
     * continuing from departure_times_choose_tab (2130903078), which the static block sets.
     */
    public static final int design_layout_snackbar = 2130903079;
    public static final int design_layout_snackbar_include = 2130903080;
    public static final int design_layout_tab_icon = 2130903081;
    public static final int design_layout_tab_text = 2130903082;
    public static final int design_menu_item_action_area = 2130903083;
    public static final int design_navigation_item = 2130903084;
    public static final int design_navigation_item_header = 2130903085;
    public static final int design_navigation_item_separator = 2130903086;
    public static final int design_navigation_item_subheader = 2130903087;
    public static final int design_navigation_menu = 2130903088;
    public static final int design_navigation_menu_item = 2130903089;
    public static final int developer;
    public static final int dialog_notification_settings;
    public static final int dialog_planner_time_choose;
    public static final int fragment_alerts_by_mode;
    /**
     * The fragment_ fields mix declared constants with blank fields set later; moving a field
     * between the two kinds changes whether readers inline its number, not the number itself.
     */
    public static final int fragment_customer_support = 2130903094;
    public static final int fragment_customer_support_item = 2130903095;
    public static final int fragment_default_contact = 2130903096;
    public static final int fragment_default_feedback = 2130903097;
    public static final int fragment_default_privacy = 2130903098;
    public static final int fragment_default_support = 2130903099;
    public static final int fragment_departure_times;
    public static final int fragment_detours;
    public static final int fragment_itinerary_detail;
    public static final int fragment_location_choose;
    public static final int fragment_main = 2130903104;
    public static final int fragment_navigation_drawer = 2130903105;
    public static final int fragment_planner;
    public static final int fragment_route_direction_choose;
    public static final int fragment_station_choose;
    public static final int fragment_tabbed = 2130903112;
    public static final int fragment_trip_leg_detail;
    public static final int frg_google_map;
    public static final int google_place_list_item;
    public static final int itinerary_detail;
    public static final int itinerary_list_item;
    public static final int list_header_view;
    public static final int list_header_view_with_loading;
    public static final int list_item_departure_time_stop_combination;
    public static final int main = 2130903122;
    public static final int main_tab;
    public static final int map_arrow;
    public static final int map_fabs = 2130903125;
    public static final int map_marker;
    /**
     * The three mr_ constants hold consecutive values 2130903132 through 2130903134.
     */
    public static final int mr_media_route_chooser_dialog = 2130903132;
    public static final int mr_media_route_controller_material_dialog_b = 2130903133;
    public static final int mr_media_route_list_item = 2130903134;
    /**
     * The eight notification_ constants hold consecutive values 2130903157 through 2130903164.
     */
    public static final int notification_media_action = 2130903157;
    public static final int notification_media_cancel_action = 2130903158;
    public static final int notification_template_big_media = 2130903159;
    public static final int notification_template_big_media_narrow = 2130903160;
    public static final int notification_template_lines = 2130903161;
    public static final int notification_template_media = 2130903162;
    public static final int notification_template_part_chronometer = 2130903163;
    public static final int notification_template_part_time = 2130903164;
    public static final int number_picker;
    public static final int number_picker_textview;
    /**
     * The four place_autocomplete_ constants hold consecutive values 2130903168 through
     * 2130903171.
     */
    public static final int place_autocomplete_fragment = 2130903168;
    public static final int place_autocomplete_item_powered_by_google = 2130903169;
    public static final int place_autocomplete_item_prediction = 2130903170;
    public static final int place_autocomplete_progress = 2130903171;
    public static final int planner_options_item;
    public static final int profile;
    public static final int request_location_permission;
    public static final int reset_password;
    public static final int route_direction_detail;
    public static final int route_direction_list_item;
    public static final int route_direction_stop_combination_list_item;
    public static final int route_direction_stop_detail;
    public static final int route_direction_time_detail;
    public static final int route_stop_list_item;
    /**
     * The three select_dialog_ constants hold consecutive values 2130903185 through 2130903187.
     */
    public static final int select_dialog_item_material = 2130903185;
    public static final int select_dialog_multichoice_material = 2130903186;
    public static final int select_dialog_singlechoice_material = 2130903187;
    public static final int station_route_direction_list_item;
    public static final int stop_detail;
    public static final int stop_info_window_contents;
    public static final int stop_search_list_item;
    public static final int stored_itinerary_list_item;
    public static final int support_simple_spinner_dropdown_item = 2130903197;
    public static final int text_bubble = 2130903198;
    public static final int textview_modality_number;
    public static final int textview_modality_number_more = 2130903200;
    public static final int time_range_list_item;
    public static final int trip_leg_detail;
    public static final int trip_leg_list_item;
    public static final int trip_leg_stop_list_item;
    public static final int update_dialog;
    public static final int weather_info_list_item;

    static {
        // Runs once, when the class is first initialized, and assigns each blank final exactly
        // once; Java requires every blank static final to be definitely assigned here, so dropping
        // a line or assigning a field twice stops compilation.
        ab_departure_times_searchview = 2130903040;
        ab_itinerary_detail = 2130903041;
        ab_location_searchview = 2130903042;
        // The assignments follow declaration order, though their order has no effect because none
        // of them reads another field.
        activity_departure_times_choose = 2130903069;
        activity_location_choose = 2130903070;
        activity_tabbed = 2130903071;
        alert_choose_dialog_item = 2130903072;
        alert_detail = 2130903073;
        alert_list_item = 2130903074;
        alert_type_list_item = 2130903075;
        departure_time_list_item = 2130903077;
        departure_times_choose_tab = 2130903078;
        developer = 2130903090;
        dialog_notification_settings = 2130903091;
        dialog_planner_time_choose = 2130903092;
        fragment_alerts_by_mode = 2130903093;
        fragment_departure_times = 2130903100;
        fragment_detours = 2130903101;
        fragment_itinerary_detail = 2130903102;
        fragment_location_choose = 2130903103;
        fragment_planner = 2130903109;
        fragment_route_direction_choose = 2130903110;
        fragment_station_choose = 2130903111;
        fragment_trip_leg_detail = 2130903113;
        frg_google_map = 2130903114;
        google_place_list_item = 2130903115;
        itinerary_detail = 2130903116;
        itinerary_list_item = 2130903117;
        list_header_view = 2130903118;
        list_header_view_with_loading = 2130903119;
        list_item_departure_time_stop_combination = 2130903120;
        main_tab = 2130903123;
        map_arrow = 2130903124;
        map_marker = 2130903126;
        // number_picker and number_picker_textview get adjacent values 2130903165 and 2130903166,
        // just above notification_template_part_time (2130903164).
        number_picker = 2130903165;
        number_picker_textview = 2130903166;
        planner_options_item = 2130903172;
        profile = 2130903176;
        request_location_permission = 2130903177;
        reset_password = 2130903178;
        route_direction_detail = 2130903179;
        route_direction_list_item = 2130903180;
        route_direction_stop_combination_list_item = 2130903181;
        route_direction_stop_detail = 2130903182;
        route_direction_time_detail = 2130903183;
        route_stop_list_item = 2130903184;
        station_route_direction_list_item = 2130903192;
        stop_detail = 2130903193;
        stop_info_window_contents = 2130903194;
        stop_search_list_item = 2130903195;
        stored_itinerary_list_item = 2130903196;
        textview_modality_number = 2130903199;
        time_range_list_item = 2130903203;
        trip_leg_detail = 2130903204;
        trip_leg_list_item = 2130903205;
        trip_leg_stop_list_item = 2130903206;
        update_dialog = 2130903207;
        // The largest value in the class, 2130903208, one above update_dialog (2130903207).
        weather_info_list_item = 2130903208;
    }
}
