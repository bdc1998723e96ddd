/*
 * Gives sixteen names to int constants whose upper half is 0x7f0b and whose lower halves cover
 * 0x0000 through 0x000f once each, so no two names share a value. The values are compile-time
 * constants, so javac copies them into each class that reads them.
 */
package nl.selvoto.travelguide;

/**
 * Class containing all of the integer resource Ids that are defined in the resources directory
 */
public final class IntegerResources {

    public static final int abc_config_activityDefaultDur = 0x7f0b0003;

    public static final int abc_config_activityShortDur = 0x7f0b0004;

    /**
     * Lowest value here: 0x7f0b0000 is 2131427328 in decimal, the form a debugger or log prints.
     */
    public static final int abc_max_action_buttons = 0x7f0b0000;

    public static final int animation_list_in = 0x7f0b0005;

    public static final int animation_map_expand = 0x7f0b0006;

    public static final int cancel_button_image_alpha = 0x7f0b0007;

    public static final int design_snackbar_text_max_lines = 0x7f0b0002;

    public static final int google_play_services_version = 0x7f0b0008;

    public static final int modality_numbers_max = 0x7f0b0001;

    public static final int np_config_longAnimTime = 0x7f0b0009;

    public static final int status_bar_notification_info_maxnum = 0x7f0b000a;

    public static final int time_range_end_default = 0x7f0b000b;

    public static final int time_range_start_default = 0x7f0b000c;

    public static final int transition_departure_times_choose = 0x7f0b000d;

    public static final int transition_planner_request_fab = 0x7f0b000e;

    public static final int transition_planner_request_fade = 0x7f0b000f;

}
