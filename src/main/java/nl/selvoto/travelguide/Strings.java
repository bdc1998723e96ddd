/*
 * Declares int constants, one per name, and nothing else: no methods, no state and no
 * initialisation order to respect. Every field is a public static final int with a literal
 * initialiser, so each one is a compile-time constant that javac copies into any class that reads
 * it. Those callers therefore keep the value they were compiled against until they are recompiled.
 * The names are grouped by prefix and mostly sorted by name, but the numbers follow two different
 * patterns, described at the lines where the pattern changes.
 */
package nl.selvoto.travelguide;

/**
 * Being final, the class cannot be subclassed. With no declared constructor, Java still supplies a
 * public no-argument one, but an instance carries nothing because every member is static.
 */
public final class Strings {
  /**
   * From here through wallet_buy_button_place_holder the values run without a gap, one apart, in
   * declaration order: abc_action_bar_home_description is 2131165185, the next is 2131165186, and
   * so on up to 2131165247, so 63 constants take 63 consecutive numbers. The abc_ names alone take
   * 2131165185 to 2131165203.
   */
  public static final int abc_action_bar_home_description = 2131165185;
  public static final int abc_action_bar_home_description_format = 2131165186;
  public static final int abc_action_bar_home_subtitle_description_format = 2131165187;
  public static final int abc_action_bar_up_description = 2131165188;
  public static final int abc_action_menu_overflow_description = 2131165189;
  public static final int abc_action_mode_done = 2131165190;
  public static final int abc_activity_chooser_view_see_all = 2131165191;
  public static final int abc_activitychooserview_choose_application = 2131165192;
  public static final int abc_capital_off = 2131165193;
  public static final int abc_capital_on = 2131165194;
  public static final int abc_search_hint = 2131165195;
  public static final int abc_searchview_description_clear = 2131165196;
  public static final int abc_searchview_description_query = 2131165197;
  public static final int abc_searchview_description_search = 2131165198;
  public static final int abc_searchview_description_submit = 2131165199;
  public static final int abc_searchview_description_voice = 2131165200;
  public static final int abc_shareactionprovider_share_with = 2131165201;
  public static final int abc_shareactionprovider_share_with_application = 2131165202;
  public static final int abc_toolbar_collapse_description = 2131165203;
  /**
   * The common_google_play_services_ names take 2131165204 through 2131165229, which is 26
   * consecutive values. The _phone and _tablet install texts sit next to each other at 2131165209
   * and 2131165210, so code that picks between them gets two distinct ints.
   */
  public static final int common_google_play_services_api_unavailable_text = 2131165204;
  public static final int common_google_play_services_enable_button = 2131165205;
  public static final int common_google_play_services_enable_text = 2131165206;
  public static final int common_google_play_services_enable_title = 2131165207;
  public static final int common_google_play_services_install_button = 2131165208;
  public static final int common_google_play_services_install_text_phone = 2131165209;
  public static final int common_google_play_services_install_text_tablet = 2131165210;
  public static final int common_google_play_services_install_title = 2131165211;
  public static final int common_google_play_services_invalid_account_text = 2131165212;
  public static final int common_google_play_services_invalid_account_title = 2131165213;
  public static final int common_google_play_services_network_error_text = 2131165214;
  public static final int common_google_play_services_network_error_title = 2131165215;
  public static final int common_google_play_services_notification_ticker = 2131165216;
  public static final int common_google_play_services_restricted_profile_text = 2131165217;
  public static final int common_google_play_services_restricted_profile_title = 2131165218;
  public static final int common_google_play_services_sign_in_failed_text = 2131165219;
  public static final int common_google_play_services_sign_in_failed_title = 2131165220;
  public static final int common_google_play_services_unknown_issue = 2131165221;
  public static final int common_google_play_services_unsupported_text = 2131165222;
  public static final int common_google_play_services_unsupported_title = 2131165223;
  public static final int common_google_play_services_update_button = 2131165224;
  public static final int common_google_play_services_update_text = 2131165225;
  public static final int common_google_play_services_update_title = 2131165226;
  public static final int common_google_play_services_updating_text = 2131165227;
  public static final int common_google_play_services_updating_title = 2131165228;
  public static final int common_google_play_services_wear_update_text = 2131165229;
  /**
   * The two common_signin_button_text constants differ by one, 2131165231 and 2131165232, with the
   * _long variant holding the higher value.
   */
  public static final int common_open_on_phone = 2131165230;
  public static final int common_signin_button_text = 2131165231;
  public static final int common_signin_button_text_long = 2131165232;
  /**
   * The mr_ names hold 2131165233 through 2131165243, eleven values in declaration order.
   */
  public static final int mr_media_route_button_content_description = 2131165233;
  public static final int mr_media_route_chooser_searching = 2131165234;
  public static final int mr_media_route_chooser_title = 2131165235;
  public static final int mr_media_route_controller_disconnect = 2131165236;
  public static final int mr_media_route_controller_no_info_available = 2131165237;
  public static final int mr_media_route_controller_pause = 2131165238;
  public static final int mr_media_route_controller_play = 2131165239;
  public static final int mr_media_route_controller_settings_description = 2131165240;
  public static final int mr_media_route_controller_stop = 2131165241;
  public static final int mr_system_route_name = 2131165242;
  public static final int mr_user_route_category_name = 2131165243;
  /**
   * The unbroken run ends at 2131165247 with wallet_buy_button_place_holder, and the next
   * declaration breaks both the numbering and the prefix grouping.
   */
  public static final int place_autocomplete_clear_button = 2131165244;
  public static final int place_autocomplete_search_hint = 2131165245;
  public static final int status_bar_notification_info_overflow = 2131165246;
  public static final int wallet_buy_button_place_holder = 2131165247;
  /**
   * From accept onward the names are declared in alphabetical order, but their values come from
   * two series that interleave: one from 2131165248 up to 2131165679 and one from 2131165687 up to
   * 2131165733. accept is 2131165687 and the very next name, accessibility_cost, is 2131165248, so
   * neither declaration order nor name order tells anything about numeric order. Grouping these
   * values with less-than or greater-than comparisons does not follow the names.
   */
  public static final int accept = 2131165687;
  /**
   * Within the lower series the values climb with the alphabet but skip numbers.
   * accessibility_cost through add_time cover 2131165248 to 2131165256, and allow jumps to
   * 2131165261, so 2131165257 to 2131165260 are not declared in this class. A loop from the lowest
   * value to the highest would therefore reach integers that match no field.
   */
  public static final int accessibility_cost = 2131165248;
  public static final int accessibility_emission = 2131165249;
  public static final int accessibility_plural_transfer = 2131165250;
  public static final int accessibility_single_transfer = 2131165251;
  public static final int accessibility_travel_time = 2131165252;
  public static final int action_bar_search_description = 2131165253;
  public static final int action_example = 2131165254;
  public static final int action_settings = 2131165255;
  public static final int add_time = 2131165256;
  /**
   * alert_not_found at 2131165688 and allow_permission at 2131165689 belong to the higher series
   * and are one apart, even though allow, from the lower series, is declared between them.
   */
  public static final int alert_not_found = 2131165688;
  public static final int allow = 2131165261;
  public static final int allow_permission = 2131165689;
  public static final int amount_of_detours = 2131165268;
  public static final int amount_of_disturbances = 2131165269;
  public static final int amount_of_kilograms_short = 2131165270;
  public static final int app_feedback = 2131165272;
  public static final int app_name = 2131165273;
  public static final int appbar_scrolling_view_behavior = 2131165690;
  public static final int arrival_location_hint = 2131165274;
  public static final int arrival_time = 2131165275;
  public static final int auth_google_play_services_client_facebook_display_name = 2131165691;
  public static final int auth_google_play_services_client_google_display_name = 2131165692;
  public static final int btn_reset_password = 2131165291;
  public static final int bus = 2131165298;
  public static final int cancel = 2131165303;
  public static final int cast_notification_connected_message = 2131165693;
  public static final int cast_notification_connecting_message = 2131165694;
  public static final int cast_notification_disconnect = 2131165695;
  /**
   * The thirteen cause_ names form one consecutive block in alphabetical order, from
   * cause_accident at 2131165304 to cause_weather at 2131165316. An offset from cause_accident
   * gives only the alphabetical rank: 2131165316 minus 2131165304 is 12 for cause_weather, the
   * thirteenth name. cause_other and cause_unknown get no special first or last value.
   */
  public static final int cause_accident = 2131165304;
  public static final int cause_at_stop = 2131165305;
  public static final int cause_construction = 2131165306;
  public static final int cause_demonstration = 2131165307;
  public static final int cause_holiday = 2131165308;
  public static final int cause_maintenance = 2131165309;
  public static final int cause_medical_emergency = 2131165310;
  public static final int cause_other = 2131165311;
  public static final int cause_police_activity = 2131165312;
  public static final int cause_strike = 2131165313;
  public static final int cause_technical_problem = 2131165314;
  public static final int cause_unknown = 2131165315;
  public static final int cause_weather = 2131165316;
  public static final int character_counter_pattern = 2131165696;
  public static final int connection_error = 2131165697;
  public static final int connection_forbidden = 2131165698;
  public static final int connection_not_found = 2131165699;
  public static final int connection_technical_client_error = 2131165700;
  public static final int connection_technical_error = 2131165701;
  public static final int connection_technical_server_error = 2131165702;
  public static final int connection_unauthorized = 2131165703;
  public static final int contact = 2131165323;
  public static final int copyright = 2131165324;
  public static final int create_account = 2131165326;
  public static final int create_calendar_message = 2131165704;
  public static final int create_calendar_title = 2131165705;
  public static final int current_location = 2131165327;
  public static final int customer_support_first_line = 2131165328;
  public static final int customer_support_url = 2131165706;
  public static final int customer_support_url_title = 2131165707;
  public static final int customer_website_url = 2131165708;
  public static final int days_after_now = 2131165337;
  public static final int days_before_now = 2131165338;
  public static final int decline = 2131165709;
  public static final int default_contact_text = 2131165339;
  public static final int default_contact_text_title = 2131165340;
  public static final int default_email_text = 2131165341;
  public static final int default_privacy_text1 = 2131165342;
  public static final int default_privacy_text2 = 2131165343;
  public static final int default_privacy_text_title1 = 2131165344;
  public static final int default_privacy_text_title2 = 2131165345;
  public static final int delete_itinerary_message = 2131165346;
  public static final int delete_itinerary_title = 2131165347;
  public static final int delete_object_failed_message = 2131165348;
  public static final int delete_object_failed_title = 2131165349;
  public static final int delete_object_message = 2131165350;
  public static final int delete_object_title = 2131165351;
  public static final int deny = 2131165352;
  public static final int departure_location_hint = 2131165353;
  public static final int departure_now = 2131165354;
  public static final int departure_time = 2131165355;
  public static final int departure_times_hint = 2131165356;
  public static final int developer = 2131165357;
  public static final int developer_text = 2131165358;
  public static final int developer_title = 2131165359;
  public static final int direction_to = 2131165360;
  /**
   * The three distance_ constants are separate values, 2131165361 to 2131165363, so switching the
   * unit means using a different constant rather than adjusting one.
   */
  public static final int distance_in_kilometers = 2131165361;
  public static final int distance_in_meters = 2131165362;
  public static final int distance_in_meters_normal = 2131165363;
  public static final int disturbance_notification_title = 2131165364;
  public static final int done = 2131165365;
  public static final int dots = 2131165366;
  public static final int download_error = 2131165367;
  public static final int download_error_bad_request = 2131165368;
  public static final int download_error_location_data = 2131165369;
  public static final int download_error_plan = 2131165370;
  public static final int download_error_touch_to_retry = 2131165371;
  public static final int download_error_wait_to_retry = 2131165372;
  /**
   * The nine effect_ names span 2131165373 to 2131165381 and follow directly on
   * download_error_wait_to_retry at 2131165372.
   */
  public static final int effect_additional_service = 2131165373;
  public static final int effect_detour = 2131165374;
  public static final int effect_modified_service = 2131165375;
  public static final int effect_no_service = 2131165376;
  public static final int effect_other_effect = 2131165377;
  public static final int effect_reduced_service = 2131165378;
  public static final int effect_significant_delays = 2131165379;
  public static final int effect_stop_moved = 2131165380;
  public static final int effect_unknown_effect = 2131165381;
  public static final int email_does_not_match = 2131165384;
  public static final int email_subject = 2131165386;
  public static final int email_text = 2131165387;
  public static final int empty = 2131165388;
  public static final int error = 2131165389;
  public static final int error_delete_subscription_message = 2131165390;
  public static final int error_delete_subscription_title = 2131165391;
  public static final int error_download_failed_tickets = 2131165392;
  public static final int error_download_places = 2131165393;
  public static final int error_login_sync_message = 2131165397;
  public static final int error_login_sync_title = 2131165398;
  public static final int error_no_lines = 2131165399;
  public static final int error_no_location_enabled = 2131165400;
  public static final int error_no_location_enabled_title = 2131165401;
  public static final int error_no_location_found = 2131165710;
  public static final int error_no_times = 2131165403;
  public static final int error_no_trips = 2131165404;
  public static final int extra_mins = 2131165407;
  public static final int extra_time = 2131165408;
  public static final int fab_plan_description = 2131165409;
  public static final int fab_search_description = 2131165410;
  public static final int fab_send_description = 2131165411;
  public static final int feedback = 2131165413;
  public static final int feedback_intro = 2131165414;
  public static final int ferry = 2131165415;
  public static final int following_errors = 2131165431;
  public static final int forgot_password = 2131165432;
  public static final int from = 2131165434;
  public static final int header_around_me = 2131165437;
  public static final int header_coming_24_hours = 2131165438;
  public static final int header_other_lines = 2131165439;
  public static final int header_past = 2131165440;
  public static final int header_stored = 2131165441;
  public static final int hello = 2131165711;
  public static final int hint_email = 2131165442;
  public static final int hint_email_address = 2131165443;
  public static final int hint_first_name = 2131165444;
  public static final int hint_message = 2131165445;
  public static final int hint_name_inserts = 2131165446;
  public static final int hint_password = 2131165447;
  public static final int hint_surname = 2131165448;
  public static final int hours_minutes = 2131165449;
  public static final int hours_minutes_description = 2131165450;
  public static final int ic_short = 2131165714;
  public static final int itinerary_description = 2131165457;
  public static final int itinerary_unavailable = 2131165715;
  public static final int less_mins = 2131165460;
  public static final int loading = 2131165463;
  public static final int loading_syncing_data = 2131165464;
  public static final int location_error_touch_to_retry = 2131165465;
  public static final int location_permission_intro = 2131165466;
  public static final int location_permission_text = 2131165718;
  public static final int location_settings = 2131165467;
  public static final int logged_in_as = 2131165470;
  public static final int login = 2131165471;
  public static final int login_description = 2131165472;
  public static final int login_error_auth = 2131165473;
  public static final int logout = 2131165475;
  public static final int map_show_full_map = 2131165476;
  public static final int map_zoom_location = 2131165477;
  public static final int maps_api_key = 2131165719;
  public static final int menu_current_location_title = 2131165478;
  public static final int menu_list_title = 2131165480;
  public static final int menu_map_title = 2131165481;
  public static final int menu_mic_title = 2131165482;
  public static final int menu_notification = 2131165483;
  public static final int menu_notification_route_direction = 2131165484;
  public static final int menu_profile = 2131165487;
  public static final int minutes_short = 2131165504;
  public static final int minutes_short_description = 2131165505;
  /**
   * modality_name_ covers 2131165507 to 2131165515 for nine names. The separate bus, ferry,
   * subway, train and tram constants carry unrelated values: bus is 2131165298 while
   * modality_name_bus is 2131165508, so the two families are not interchangeable.
   */
  public static final int modality_name_bicycle = 2131165507;
  public static final int modality_name_bus = 2131165508;
  public static final int modality_name_car = 2131165509;
  public static final int modality_name_elevator = 2131165510;
  public static final int modality_name_ferry = 2131165511;
  public static final int modality_name_rail = 2131165512;
  public static final int modality_name_subway = 2131165513;
  public static final int modality_name_tram = 2131165514;
  public static final int modality_name_walk = 2131165515;
  public static final int navigation_drawer_close = 2131165537;
  public static final int navigation_drawer_open = 2131165538;
  public static final int no = 2131165720;
  public static final int no_nearby_locations_error_touch_to_retry = 2131165541;
  public static final int notification_settings_title = 2131165543;
  public static final int notifications = 2131165544;
  public static final int notifications_explanation_text = 2131165545;
  public static final int notifications_on_following_days = 2131165546;
  public static final int now = 2131165547;
  /**
   * The four np_number_picker_ names take the consecutive higher-series values 2131165721 to
   * 2131165724, and ok follows at 2131165725. off and on, declared between them, belong to the
   * lower series at 2131165550 and 2131165551.
   */
  public static final int np_number_picker_decrement_button = 2131165721;
  public static final int np_number_picker_increment_button = 2131165722;
  public static final int np_number_picker_increment_scroll_action = 2131165723;
  public static final int np_number_picker_increment_scroll_mode = 2131165724;
  public static final int off = 2131165550;
  public static final int ok = 2131165725;
  public static final int on = 2131165551;
  public static final int one_detour = 2131165552;
  public static final int one_disturbance = 2131165553;
  public static final int options = 2131165554;
  public static final int password_errors = 2131165561;
  public static final int password_reset_description = 2131165562;
  public static final int plan = 2131165564;
  public static final int planner_hint = 2131165565;
  public static final int planner_options_dialog_title = 2131165566;
  public static final int planner_time_choose_dialog_title = 2131165567;
  public static final int privacy = 2131165576;
  public static final int provider_errors = 2131165579;
  public static final int radio_man = 2131165585;
  public static final int radio_woman = 2131165586;
  public static final int reset_password_failed_message = 2131165593;
  public static final int reset_password_failed_title = 2131165594;
  public static final int reset_password_success_message = 2131165595;
  public static final int reset_password_success_title = 2131165596;
  public static final int reset_password_title = 2131165597;
  public static final int retry = 2131165598;
  public static final int save = 2131165607;
  public static final int search_lines_hint = 2131165608;
  public static final int search_location = 2131165609;
  public static final int search_stops_hint = 2131165610;
  public static final int set_time = 2131165611;
  public static final int show_settings = 2131165615;
  public static final int sprinter_short = 2131165727;
  public static final int station_view_holder_description_no_departures = 2131165620;
  public static final int station_view_holder_description_one_departure = 2131165621;
  public static final int station_view_holder_description_two_departures = 2131165622;
  public static final int store_picture_message = 2131165728;
  public static final int store_picture_title = 2131165729;
  public static final int subway = 2131165630;
  public static final int support_email_recipient = 2131165730;
  public static final int tab_title_lines = 2131165633;
  public static final int tab_title_stops = 2131165634;
  public static final int time_ranges = 2131165637;
  public static final int time_ranges_no_end = 2131165638;
  public static final int title_choose_alert = 2131165640;
  public static final int title_itinerary_detail = 2131165641;
  public static final int title_planner_plan = 2131165642;
  /**
   * title_section1 to title_section4 are consecutive, 2131165643 to 2131165646, so the section
   * number matches the offset from title_section1 plus one.
   */
  public static final int title_section1 = 2131165643;
  public static final int title_section2 = 2131165644;
  public static final int title_section3 = 2131165645;
  public static final int title_section4 = 2131165646;
  public static final int to = 2131165647;
  public static final int today = 2131165648;
  public static final int tomorrow = 2131165649;
  public static final int train = 2131165650;
  public static final int tram = 2131165653;
  public static final int trip_leg_cancelled = 2131165731;
  public static final int trip_leg_description = 2131165656;
  public static final int twitter_profile = 2131165732;
  public static final int uid_errors = 2131165660;
  public static final int unknown_error = 2131165661;
  public static final int update_message_text = 2131165663;
  public static final int update_message_title = 2131165664;
  public static final int update_try_out_now = 2131165665;
  public static final int warning = 2131165668;
  public static final int warning_content_description = 2131165669;
  public static final int warning_on_stop = 2131165670;
  public static final int warnings_on_stop = 2131165671;
  /**
   * The week_day_short_ names are in alphabetical order, with friday first at 2131165672 and
   * wednesday last at 2131165678. Subtracting week_day_short_friday gives the alphabetical rank,
   * not the position in the week; monday, for example, is 2131165673, one above friday.
   */
  public static final int week_day_short_friday = 2131165672;
  public static final int week_day_short_monday = 2131165673;
  public static final int week_day_short_saturday = 2131165674;
  public static final int week_day_short_sunday = 2131165675;
  public static final int week_day_short_thursday = 2131165676;
  public static final int week_day_short_tuesday = 2131165677;
  public static final int week_day_short_wednesday = 2131165678;
  /**
   * yes sorts before yesterday by name even though its value, 2131165733, is the largest in the
   * class. yesterday, at 2131165679, closes the lower series.
   */
  public static final int yes = 2131165733;
  public static final int yesterday = 2131165679;
}
