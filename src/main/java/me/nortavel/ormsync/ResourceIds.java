/*
 * Mirrors string resource ids from the application's generated R class as int constants of the
 * same names, so code here refers to them through ResourceIds. Each value is whatever id the build
 * assigns, and removing or renaming one of those strings breaks compilation here.
 */
package me.nortavel.ormsync;

import nl.selvoto.veolia.R;

public final class ResourceIds {
    /**
     * The connection_ group: each constant equals the R.string id with the same name, one for each
     * of the seven connection strings.
     */
    public static final int connection_error
            = R.string.connection_error;

    public static final int connection_forbidden
            = R.string.connection_forbidden;

    public static final int connection_not_found
            = R.string.connection_not_found;

    public static final int connection_technical_client_error
            = R.string.connection_technical_client_error;

    public static final int connection_technical_error
            = R.string.connection_technical_error;

    public static final int connection_technical_server_error
            = R.string.connection_technical_server_error;

    public static final int connection_unauthorized
            = R.string.connection_unauthorized;


    /**
     * The abc_ group copies the action bar, search view, share and toolbar description string ids
     * in the same way.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;

    public static final int abc_action_bar_home_description_format = R.string.abc_action_bar_home_description_format;

    public static final int abc_action_bar_home_subtitle_description_format = R.string.abc_action_bar_home_subtitle_description_format;

    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;

    public static final int abc_action_mode_done = R.string.abc_action_mode_done;

    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;

    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;

    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;

    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;

    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;

    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;

    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;

    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;

    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;

    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

    /**
     * hello is copied like the rest; the constant holds only the id, not the text.
     */
    public static final int hello = R.string.hello;

}
