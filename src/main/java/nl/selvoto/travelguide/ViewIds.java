/*
 * Names 376 int constants whose upper half is 0x7f0e; since IntegerResources uses 0x7f0b there, no
 * value here can equal one of its values. Fields are sorted by name in character-code order apart
 * from the final two, while lower halves range from 0x0000 to 0x01ba in a different order, so
 * names far apart in the listing often hold adjacent values. Each field is a compile-time
 * constant: it can serve as a switch case label, and javac copies its value into the classes that
 * use it, so they see a change only after they are recompiled.
 */
package nl.selvoto.travelguide;

/**
 * Class containing all of the view ids that are defined in the resources directory
 */
public final class ViewIds {

    /**
     * Ordered by value, 0x0176 through 0x0181 form an unbroken run of twelve: this entry,
     * cancel_action, status_bar_latest_event_content, media_actions, action_divider, line1, time,
     * chronometer, text2, line3, info and end_padder.
     */
    public static final int action0 = 0x7f0e0176;

    public static final int action_bar = 0x7f0e00b1;

    /**
     * 0x7f0e0000, or 2131623936 in decimal, is the lowest value in the class. Lower halves 0x0000
     * through 0x000e go, in order, to this entry, action_bar_spinner, action_menu_divider,
     * action_menu_presenter, cast_notification_id, home, item_touch_helper_previous_elevation,
     * llModalityNumbers, progress_circular, progress_horizontal, split_action_bar, stlTabs, text,
     * up and view_offset_helper.
     */
    public static final int action_bar_activity_content = 0x7f0e0000;

    public static final int action_bar_container = 0x7f0e00b0;

    public static final int action_bar_root = 0x7f0e00ac;

    public static final int action_bar_spinner = 0x7f0e0001;

    public static final int action_bar_subtitle = 0x7f0e0092;

    public static final int action_bar_title = 0x7f0e0091;

    public static final int action_context_bar = 0x7f0e00b2;

    public static final int action_divider = 0x7f0e017a;

    public static final int action_menu_divider = 0x7f0e0002;

    public static final int action_menu_presenter = 0x7f0e0003;

    public static final int action_mode_bar = 0x7f0e00ae;

    public static final int action_mode_bar_stub = 0x7f0e00ad;

    public static final int action_mode_close_button = 0x7f0e0093;

    /**
     * At 0x01b3 this value sits among the mn entries: mnCurrentLocation 0x01af, mnMic 0x01b0,
     * mnMap 0x01b1 and mnList 0x01b2 come before it, mnNotification 0x01b4 after it, and mnStar
     * 0x01b9 and mnProfile 0x01ba, the highest lower half in the class, further on.
     */
    public static final int action_settings = 0x7f0e01b3;

    public static final int activity_chooser_view_content = 0x7f0e0094;

    public static final int actvSearch = 0x7f0e008e;

    public static final int adjust_height = 0x7f0e0063;

    public static final int adjust_width = 0x7f0e0064;

    public static final int alertTitle = 0x7f0e00a0;

    public static final int allow = 0x7f0e0196;

    public static final int always = 0x7f0e0068;

    /**
     * Although it heads the android_pay entries in the listing, this one holds 0x008d, above
     * android_pay_dark 0x0084, android_pay_light 0x0085 and android_pay_light_with_border 0x0086.
     */
    public static final int android_pay = 0x7f0e008d;

    public static final int android_pay_dark = 0x7f0e0084;

    public static final int android_pay_light = 0x7f0e0085;

    public static final int android_pay_light_with_border = 0x7f0e0086;

    public static final int art = 0x7f0e012f;

    public static final int auto = 0x7f0e0070;

    public static final int beginning = 0x7f0e0061;

    public static final int book_now = 0x7f0e007d;

    public static final int bottom = 0x7f0e004c;

    /**
     * By value, 0x00ea through 0x00f4 hold llTimeBlocks, llTimeChoose, tpTime, btnSetTimeRange,
     * this entry at 0x00ee, vwOverlay, rbtnNow, rbtnDepartureTime, dtpDepartureDate,
     * rbtnArrivalTime and dtpArrivalDate, so each rbtn entry after rbtnNow is directly followed by
     * a dtp entry.
     */
    public static final int btnAddTimeRange = 0x7f0e00ee;

    public static final int btnDeveloper = 0x7f0e0166;

    public static final int btnFrom = 0x7f0e01a6;

    public static final int btnLogin = 0x7f0e015c;

    public static final int btnOptions = 0x7f0e0121;

    public static final int btnProfile = 0x7f0e00de;

    public static final int btnRegister = 0x7f0e016a;

    public static final int btnReset = 0x7f0e0197;

    public static final int btnSetTimeRange = 0x7f0e00ed;

    public static final int btnTime = 0x7f0e0120;

    public static final int btnTo = 0x7f0e01a8;

    public static final int buttonPanel = 0x7f0e009b;

    public static final int buttons = 0x7f0e0134;

    public static final int buyButton = 0x7f0e007a;

    public static final int buy_now = 0x7f0e007e;

    public static final int buy_with = 0x7f0e007f;

    public static final int buy_with_google = 0x7f0e0080;

    public static final int cancel_action = 0x7f0e0177;

    public static final int cast_notification_id = 0x7f0e0004;

    public static final int center = 0x7f0e004d;

    public static final int center_horizontal = 0x7f0e004e;

    public static final int center_vertical = 0x7f0e004f;

    public static final int checkbox = 0x7f0e00a9;

    public static final int chronometer = 0x7f0e017d;

    public static final int classic = 0x7f0e0087;

    public static final int clip_horizontal = 0x7f0e005b;

    public static final int clip_vertical = 0x7f0e005c;

    public static final int collapseActionView = 0x7f0e0069;

    /**
     * color1 to color4 take 0x002c to 0x002f, right after the last roboto_ entry at 0x002b; dark
     * at 0x0030, h1 to h7 at 0x0031 to 0x0037, light at 0x0038 and medium at 0x0039 continue the
     * same unbroken run.
     */
    public static final int color1 = 0x7f0e002c;

    public static final int color2 = 0x7f0e002d;

    public static final int color3 = 0x7f0e002e;

    public static final int color4 = 0x7f0e002f;

    public static final int contentPanel = 0x7f0e00a1;

    public static final int custom = 0x7f0e00a7;

    public static final int customPanel = 0x7f0e00a6;

    public static final int cvMapSearch = 0x7f0e00c2;

    public static final int dark = 0x7f0e0030;

    public static final int decor_content_parent = 0x7f0e00af;

    public static final int default_activity_button = 0x7f0e0097;

    public static final int default_control_frame = 0x7f0e012e;

    public static final int deny = 0x7f0e0195;

    /**
     * The three design_menu_item_ entries take, by value, text 0x00d8, action_area_stub 0x00d9 and
     * action_area 0x00da, the reverse of their order in the listing.
     */
    public static final int design_menu_item_action_area = 0x7f0e00da;

    public static final int design_menu_item_action_area_stub = 0x7f0e00d9;

    public static final int design_menu_item_text = 0x7f0e00d8;

    public static final int design_navigation_view = 0x7f0e00d7;

    public static final int disableHome = 0x7f0e003f;

    public static final int disconnect = 0x7f0e0135;

    public static final int donate_with = 0x7f0e0081;

    public static final int donate_with_google = 0x7f0e0082;

    public static final int dtpArrivalDate = 0x7f0e00f4;

    public static final int dtpDepartureDate = 0x7f0e00f2;

    public static final int edit_query = 0x7f0e00b3;

    public static final int end = 0x7f0e0050;

    public static final int end_padder = 0x7f0e0181;

    public static final int enterAlways = 0x7f0e0045;

    public static final int enterAlwaysCollapsed = 0x7f0e0046;

    /**
     * By value, 0x00f8 through 0x0100 run rgSex, rbMale, rbFemale, etxtFirstName, etxtNameInserts,
     * etxtSurname, this entry at 0x00fe, etxtMessage and fabSend, an order that differs from the
     * alphabetical listing.
     */
    public static final int etxtEmail = 0x7f0e00fe;

    public static final int etxtFirstName = 0x7f0e00fb;

    public static final int etxtMessage = 0x7f0e00ff;

    public static final int etxtNameInserts = 0x7f0e00fc;

    public static final int etxtPassword = 0x7f0e015b;

    public static final int etxtSurname = 0x7f0e00fd;

    public static final int exitUntilCollapsed = 0x7f0e0047;

    public static final int expand_activities_button = 0x7f0e0095;

    public static final int expanded_menu = 0x7f0e00a8;

    public static final int fabAdd = 0x7f0e00c8;

    public static final int fabCurrentLocation = 0x7f0e0126;

    public static final int fabExpand = 0x7f0e0127;

    public static final int fabSend = 0x7f0e0100;

    public static final int fill = 0x7f0e005d;

    public static final int fill_horizontal = 0x7f0e005e;

    public static final int fill_vertical = 0x7f0e0051;

    public static final int fixed = 0x7f0e0071;

    public static final int flContent = 0x7f0e00e0;

    public static final int flFabWrapper = 0x7f0e00c7;

    public static final int flFragmentWrapper = 0x7f0e0103;

    public static final int flMain = 0x7f0e00c6;

    public static final int flMapWrapper = 0x7f0e00c1;

    public static final int flModalityNumberWrapper = 0x7f0e019d;

    public static final int flPlaceholder = 0x7f0e0104;

    public static final int flTopView = 0x7f0e00f5;

    public static final int frgItineraryDetail = 0x7f0e0124;

    public static final int frgLocationChoose = 0x7f0e00c5;

    public static final int frgTripLegStopDetail = 0x7f0e01aa;

    public static final int google_wallet_classic = 0x7f0e0088;

    public static final int google_wallet_grayscale = 0x7f0e0089;

    public static final int google_wallet_monochrome = 0x7f0e008a;

    public static final int grayscale = 0x7f0e008b;

    public static final int h1 = 0x7f0e0031;

    public static final int h2 = 0x7f0e0032;

    public static final int h3 = 0x7f0e0033;

    public static final int h4 = 0x7f0e0034;

    public static final int h5 = 0x7f0e0035;

    public static final int h6 = 0x7f0e0036;

    public static final int h7 = 0x7f0e0037;

    /**
     * This entry and helveticaneuebold take 0x000f and 0x0010, directly after view_offset_helper
     * at 0x000e; with the myriadPro_ entries at 0x0011 to 0x001a, none at 0x001b and the roboto_
     * entries at 0x001c to 0x002b, values stay unbroken up to 0x002b.
     */
    public static final int helveticaneue = 0x7f0e000f;

    public static final int helveticaneuebold = 0x7f0e0010;

    public static final int holo_dark = 0x7f0e0074;

    public static final int holo_light = 0x7f0e0075;

    public static final int home = 0x7f0e0005;

    public static final int homeAsUp = 0x7f0e0040;

    public static final int hybrid = 0x7f0e0065;

    public static final int icon = 0x7f0e0099;

    public static final int icon_only = 0x7f0e006d;

    public static final int ifRoom = 0x7f0e006a;

    public static final int image = 0x7f0e0096;

    public static final int imgvBike = 0x7f0e00d0;

    public static final int imgvClose = 0x7f0e01a9;

    public static final int imgvDelete = 0x7f0e00db;

    public static final int imgvFlip = 0x7f0e011f;

    public static final int imgvLoading = 0x7f0e0122;

    public static final int imgvMic = 0x7f0e0090;

    public static final int imgvPlaceholder = 0x7f0e0105;

    public static final int imgvWeatherIcon = 0x7f0e01ad;

    public static final int imgvWeatherStatus = 0x7f0e01ac;

    public static final int imgvWheelchair = 0x7f0e00cf;

    public static final int info = 0x7f0e0180;

    public static final int item_touch_helper_previous_elevation = 0x7f0e0006;

    public static final int left = 0x7f0e0052;

    public static final int light = 0x7f0e0038;

    public static final int line1 = 0x7f0e017b;

    public static final int line3 = 0x7f0e017f;

    public static final int listMode = 0x7f0e003c;

    public static final int list_item = 0x7f0e0098;

    public static final int llInputWrapper = 0x7f0e011c;

    public static final int llMapWrapper = 0x7f0e0123;

    public static final int llModalityNumbers = 0x7f0e0007;

    public static final int llPlan = 0x7f0e011b;

    public static final int llPlannerRequestDetails = 0x7f0e010a;

    public static final int llSettings = 0x7f0e00e1;

    public static final int llStoredItineraries = 0x7f0e0119;

    public static final int llTimeBlocks = 0x7f0e00ea;

    public static final int llTimeChoose = 0x7f0e00eb;

    public static final int llWarning = 0x7f0e019c;

    /**
     * 0x01ab through 0x01ae go to this entry, imgvWeatherStatus, imgvWeatherIcon and txtvDegrees,
     * so by value the status entry precedes the icon entry although the listing puts it after.
     */
    public static final int llWeatherInfo = 0x7f0e01ab;

    public static final int llWeekDaysWrapper = 0x7f0e00e2;

    public static final int logo_only = 0x7f0e0083;

    public static final int lvMapSearch = 0x7f0e00c3;

    public static final int lvStoredItineraries = 0x7f0e011a;

    public static final int match_parent = 0x7f0e007c;

    public static final int media_actions = 0x7f0e0179;

    public static final int media_route_control_frame = 0x7f0e012d;

    /**
     * Ordered by value, 0x0129 through 0x0136 run this entry, title_bar, route_name, settings,
     * media_route_control_frame, default_control_frame, art, play_pause, subtitle,
     * media_route_volume_layout, media_route_volume_slider, buttons, disconnect and stop.
     */
    public static final int media_route_list = 0x7f0e0129;

    public static final int media_route_volume_layout = 0x7f0e0132;

    public static final int media_route_volume_slider = 0x7f0e0133;

    public static final int medium = 0x7f0e0039;

    public static final int middle = 0x7f0e0062;

    public static final int mini = 0x7f0e0060;

    public static final int mnCurrentLocation = 0x7f0e01af;

    public static final int mnList = 0x7f0e01b2;

    public static final int mnMap = 0x7f0e01b1;

    public static final int mnMic = 0x7f0e01b0;

    public static final int mnNotification = 0x7f0e01b4;

    public static final int mnProfile = 0x7f0e01ba;

    public static final int mnStar = 0x7f0e01b9;

    public static final int monochrome = 0x7f0e008c;

    public static final int multiply = 0x7f0e0056;

    /**
     * The ten myriadPro_ entries take 0x0011 through 0x001a in the same order as they are listed,
     * so here alphabetical order and value order agree.
     */
    public static final int myriadPro_bold = 0x7f0e0011;

    public static final int myriadPro_boldCondensed = 0x7f0e0012;

    public static final int myriadPro_boldCondensedItalic = 0x7f0e0013;

    public static final int myriadPro_boldItalic = 0x7f0e0014;

    public static final int myriadPro_condensed = 0x7f0e0015;

    public static final int myriadPro_condensedItalic = 0x7f0e0016;

    public static final int myriadPro_italic = 0x7f0e0017;

    public static final int myriadPro_regular = 0x7f0e0018;

    public static final int myriadPro_semibold = 0x7f0e0019;

    public static final int myriadPro_semiboldItalic = 0x7f0e001a;

    public static final int navigation_header_container = 0x7f0e00d6;

    public static final int never = 0x7f0e006b;

    public static final int none = 0x7f0e001b;

    public static final int normal = 0x7f0e003d;

    /**
     * Of the three np_ entries, np_increment holds the lowest value, 0x0182, then
     * np_numberpicker_input 0x0183 and this one 0x0184, so value order differs from listing order.
     */
    public static final int np_decrement = 0x7f0e0184;

    public static final int np_increment = 0x7f0e0182;

    public static final int np_numberpicker_input = 0x7f0e0183;

    /**
     * By value, 0x00c0 through 0x00c8 run this entry, flMapWrapper, cvMapSearch, lvMapSearch,
     * txtvDownloadError, frgLocationChoose, flMain, flFabWrapper and fabAdd, and the run continues
     * unbroken to txtvDirection at 0x00d3.
     */
    public static final int pager = 0x7f0e00c0;

    public static final int parallax = 0x7f0e004a;

    public static final int parentPanel = 0x7f0e009d;

    /**
     * pbLoading 0x008f, pbLoadingSmall 0x0125 and pbLoadingVehicles 0x01a0 share a prefix but lie
     * far apart by value.
     */
    public static final int pbLoading = 0x7f0e008f;

    public static final int pbLoadingSmall = 0x7f0e0125;

    public static final int pbLoadingVehicles = 0x7f0e01a0;

    public static final int pin = 0x7f0e004b;

    /**
     * By value the eight place_autocomplete_ entries run 0x0186 to 0x018d as search_button,
     * search_input, clear_button, separator, powered_by_google, progress, prediction_primary_text
     * and prediction_secondary_text.
     */
    public static final int place_autocomplete_clear_button = 0x7f0e0188;

    public static final int place_autocomplete_powered_by_google = 0x7f0e018a;

    public static final int place_autocomplete_prediction_primary_text = 0x7f0e018c;

    public static final int place_autocomplete_prediction_secondary_text = 0x7f0e018d;

    public static final int place_autocomplete_progress = 0x7f0e018b;

    public static final int place_autocomplete_search_button = 0x7f0e0186;

    public static final int place_autocomplete_search_input = 0x7f0e0187;

    public static final int place_autocomplete_separator = 0x7f0e0189;

    public static final int play_pause = 0x7f0e0130;

    public static final int production = 0x7f0e0076;

    public static final int progress_circular = 0x7f0e0008;

    public static final int progress_horizontal = 0x7f0e0009;

    public static final int radio = 0x7f0e00ab;

    public static final int rbFemale = 0x7f0e00fa;

    public static final int rbMale = 0x7f0e00f9;

    public static final int rbtnArrivalTime = 0x7f0e00f3;

    public static final int rbtnDepartureTime = 0x7f0e00f1;

    public static final int rbtnNow = 0x7f0e00f0;

    public static final int rgSex = 0x7f0e00f8;

    public static final int right = 0x7f0e0053;

    public static final int rlActionBar = 0x7f0e00c9;

    public static final int rlItineraryDetails = 0x7f0e0108;

    public static final int rlLoggedIn = 0x7f0e0191;

    /**
     * By value, 0x018f through 0x0198 run this entry, txtvForgotPassword, rlLoggedIn,
     * txtvLoggedInAs, txtvUsername, txtvLogout, deny, allow, btnReset and rlWrapper; txtvTime1 to
     * txtvTime3 follow at 0x0199 to 0x019b.
     */
    public static final int rlLogin = 0x7f0e018f;

    public static final int rlWrapper = 0x7f0e0198;

    /**
     * The sixteen roboto_ entries take 0x001c through 0x002b in listing order, from roboto_black
     * at 0x001c to roboto_thinItalic at 0x002b.
     */
    public static final int roboto_black = 0x7f0e001c;

    public static final int roboto_blackItalic = 0x7f0e001d;

    public static final int roboto_bold = 0x7f0e001e;

    public static final int roboto_boldCondensed = 0x7f0e001f;

    public static final int roboto_boldCondensedItalic = 0x7f0e0020;

    public static final int roboto_boldItalic = 0x7f0e0021;

    public static final int roboto_condensed = 0x7f0e0022;

    public static final int roboto_condensedItalic = 0x7f0e0023;

    public static final int roboto_italic = 0x7f0e0024;

    public static final int roboto_light = 0x7f0e0025;

    public static final int roboto_lightItalic = 0x7f0e0026;

    public static final int roboto_medium = 0x7f0e0027;

    public static final int roboto_mediumItalic = 0x7f0e0028;

    public static final int roboto_regular = 0x7f0e0029;

    public static final int roboto_thin = 0x7f0e002a;

    public static final int roboto_thinItalic = 0x7f0e002b;

    /**
     * By value, 0x0107 through 0x0115 run this entry, rlItineraryDetails, vwPlannerLine,
     * llPlannerRequestDetails, txtvTransferTimes, txtvDuration, txtvCosts, txtvEmission,
     * txtvRealtimeDepartureTime, txtvDepartureTitle, txtvRealtimeArrivalTime, txtvArrivalTime,
     * txtvArrivalTitle, txtvWarning and section_label.
     */
    public static final int root = 0x7f0e0107;

    public static final int routeNumbersView = 0x7f0e00ca;

    public static final int route_name = 0x7f0e012b;

    public static final int sandbox = 0x7f0e0077;

    public static final int satellite = 0x7f0e0066;

    public static final int screen = 0x7f0e0057;

    public static final int scroll = 0x7f0e0048;

    public static final int scrollIndicatorDown = 0x7f0e00a5;

    public static final int scrollIndicatorUp = 0x7f0e00a2;

    public static final int scrollView = 0x7f0e00a3;

    public static final int scrollable = 0x7f0e0072;

    /**
     * search_bar at 0x00b4 comes before this entry at 0x00b5; from edit_query at 0x00b3, values
     * run unbroken to search_voice_btn at 0x00be, with submit_area at 0x00bc between
     * search_close_btn and search_go_btn.
     */
    public static final int search_badge = 0x7f0e00b5;

    public static final int search_bar = 0x7f0e00b4;

    public static final int search_button = 0x7f0e00b6;

    public static final int search_close_btn = 0x7f0e00bb;

    public static final int search_edit_frame = 0x7f0e00b7;

    public static final int search_go_btn = 0x7f0e00bd;

    public static final int search_mag_icon = 0x7f0e00b8;

    public static final int search_plate = 0x7f0e00b9;

    public static final int search_src_text = 0x7f0e00ba;

    public static final int search_voice_btn = 0x7f0e00be;

    public static final int section_label = 0x7f0e0115;

    public static final int select_dialog_listview = 0x7f0e00bf;

    public static final int selectionDetails = 0x7f0e007b;

    public static final int settings = 0x7f0e012c;

    public static final int shadow_above = 0x7f0e003a;

    public static final int shadow_below = 0x7f0e003b;

    public static final int shortcut = 0x7f0e00aa;

    public static final int showCustom = 0x7f0e0041;

    public static final int showHome = 0x7f0e0042;

    public static final int showTitle = 0x7f0e0043;

    public static final int slide = 0x7f0e005f;

    public static final int snackbar_action = 0x7f0e00d5;

    public static final int snackbar_text = 0x7f0e00d4;

    public static final int snap = 0x7f0e0049;

    public static final int spacer = 0x7f0e009c;

    public static final int split_action_bar = 0x7f0e000a;

    public static final int src_atop = 0x7f0e0058;

    public static final int src_in = 0x7f0e0059;

    public static final int src_over = 0x7f0e005a;

    public static final int standard = 0x7f0e006e;

    public static final int start = 0x7f0e0054;

    public static final int status_bar_latest_event_content = 0x7f0e0178;

    public static final int stlTabs = 0x7f0e000b;

    public static final int stop = 0x7f0e0136;

    public static final int strict_sandbox = 0x7f0e0078;

    public static final int submit_area = 0x7f0e00bc;

    public static final int subtitle = 0x7f0e0131;

    public static final int swiNotifications = 0x7f0e00dd;

    public static final int tabMode = 0x7f0e003e;

    public static final int terrain = 0x7f0e0067;

    public static final int test = 0x7f0e0079;

    public static final int text = 0x7f0e000c;

    public static final int text2 = 0x7f0e017e;

    public static final int text3 = 0x7f0e0101;

    public static final int text4 = 0x7f0e0102;

    public static final int textSpacerNoButtons = 0x7f0e00a4;

    /**
     * 0x0159 through 0x015c go to this entry, tilPassword, etxtPassword and btnLogin, in that
     * order.
     */
    public static final int tilEmail = 0x7f0e0159;

    public static final int tilPassword = 0x7f0e015a;

    public static final int time = 0x7f0e017c;

    public static final int title = 0x7f0e009a;

    public static final int title_bar = 0x7f0e012a;

    public static final int title_template = 0x7f0e009f;

    public static final int top = 0x7f0e0055;

    public static final int topPanel = 0x7f0e009e;

    public static final int tpTime = 0x7f0e00ec;

    public static final int txtvArrivalLocation = 0x7f0e011e;

    public static final int txtvArrivalTime = 0x7f0e0112;

    public static final int txtvArrivalTitle = 0x7f0e0113;

    public static final int txtvCosts = 0x7f0e010d;

    public static final int txtvDay = 0x7f0e01a3;

    public static final int txtvDegrees = 0x7f0e01ae;

    public static final int txtvDepartureLocation = 0x7f0e011d;

    public static final int txtvDepartureTime = 0x7f0e00d2;

    public static final int txtvDepartureTitle = 0x7f0e0110;

    public static final int txtvDescription = 0x7f0e0149;

    public static final int txtvDirection = 0x7f0e00d3;

    public static final int txtvDownloadError = 0x7f0e00c4;

    public static final int txtvDuration = 0x7f0e010c;

    public static final int txtvEmission = 0x7f0e010e;

    public static final int txtvForgotPassword = 0x7f0e0190;

    public static final int txtvFri = 0x7f0e00e7;

    public static final int txtvLoggedInAs = 0x7f0e0192;

    public static final int txtvLogout = 0x7f0e0194;

    public static final int txtvModalityNumber = 0x7f0e00ce;

    /**
     * This and txtvModalityNumber2 take 0x01a1 and 0x01a2, after pbLoadingVehicles at 0x01a0 and
     * before txtvDay at 0x01a3; txtvModalityNumber, listed just above, sits far lower at 0x00ce.
     */
    public static final int txtvModalityNumber1 = 0x7f0e01a1;

    public static final int txtvModalityNumber2 = 0x7f0e01a2;

    public static final int txtvModalityType = 0x7f0e00cd;

    /**
     * By value, llWeekDaysWrapper at 0x00e2 is followed by txtvMon 0x00e3, txtvTue, txtvWed,
     * txtvThu, txtvFri, txtvSat and txtvSun 0x00e9, an order unlike the alphabetical one in the
     * listing.
     */
    public static final int txtvMon = 0x7f0e00e3;

    public static final int txtvNoLines = 0x7f0e019f;

    public static final int txtvNoTimes = 0x7f0e019e;

    public static final int txtvNotifications = 0x7f0e00dc;

    public static final int txtvNotificationsExplanation = 0x7f0e00df;

    public static final int txtvRealtimeArrivalTime = 0x7f0e0111;

    public static final int txtvRealtimeDepartureTime = 0x7f0e010f;

    public static final int txtvSat = 0x7f0e00e8;

    public static final int txtvSun = 0x7f0e00e9;

    public static final int txtvThu = 0x7f0e00e6;

    public static final int txtvTime1 = 0x7f0e0199;

    public static final int txtvTime2 = 0x7f0e019a;

    public static final int txtvTime3 = 0x7f0e019b;

    public static final int txtvTimeUntil = 0x7f0e00cc;

    public static final int txtvTransferTimes = 0x7f0e010b;

    public static final int txtvTue = 0x7f0e00e4;

    public static final int txtvUsername = 0x7f0e0193;

    public static final int txtvWarning = 0x7f0e0114;

    public static final int txtvWed = 0x7f0e00e5;

    public static final int up = 0x7f0e000d;

    public static final int useLogo = 0x7f0e0044;

    public static final int view_offset_helper = 0x7f0e000e;

    public static final int vwAnimator = 0x7f0e0106;

    public static final int vwDivider = 0x7f0e00cb;

    public static final int vwFillUpSpace = 0x7f0e00d1;

    public static final int vwLoadingIndicator = 0x7f0e00f7;

    public static final int vwOverlay = 0x7f0e00ef;

    public static final int vwPlannerLine = 0x7f0e0109;

    public static final int wide = 0x7f0e006f;

    public static final int withText = 0x7f0e006c;

    public static final int wrap_content = 0x7f0e0073;

    public static final int wvCustomerSupportItem = 0x7f0e00f6;

    /**
     * This and txtvTo break the alphabetical order of the listing. Their values interleave with
     * the btn entries: txtvFrom 0x01a5, btnFrom 0x01a6, txtvTo 0x01a7, btnTo 0x01a8, followed by
     * imgvClose 0x01a9 and frgTripLegStopDetail 0x01aa.
     */
    public static final int txtvFrom = 0x7f0e01a5;

    public static final int txtvTo = 0x7f0e01a7;

}
