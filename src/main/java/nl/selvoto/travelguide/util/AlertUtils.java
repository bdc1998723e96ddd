/*
 * Helpers for showing and selecting service alerts. They map a numeric cause code to a string
 * resource, build a singular or plural warning message, and pick alerts out of a list with
 * predicate filters through commons-collections select. Each filter returns a new collection and
 * does not modify the input list.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Stop;

public class AlertUtils {

    /**
     * Codes 2 through 12 each map to a named cause string. Any other value, including 0, 1,
     * negatives or codes above 12, falls through to cause_unknown.
     */
    public static int getCauseResId(int cause) {
        int causeResId;
        switch (cause) {
            case 2:
                causeResId = Strings.cause_other;
                break;
            case 3:
                causeResId = Strings.cause_technical_problem;
                break;
            case 4:
                causeResId = Strings.cause_strike;
                break;
            case 5:
                causeResId = Strings.cause_demonstration;
                break;
            case 6:
                causeResId = Strings.cause_accident;
                break;
            case 7:
                causeResId = Strings.cause_holiday;
                break;
            case 8:
                causeResId = Strings.cause_weather;
                break;
            case 9:
                causeResId = Strings.cause_maintenance;
                break;
            case 10:
                causeResId = Strings.cause_construction;
                break;
            case 11:
                causeResId = Strings.cause_police_activity;
                break;
            case 12:
                causeResId = Strings.cause_medical_emergency;
                break;
            default:
                causeResId = Strings.cause_unknown;
                break;
        }
        return causeResId;
    }

    public static String getWarningText(Resources pResources, Collection<Alert> pAlerts) {
        // Exactly one alert selects the singular string and any other count, zero included,
        // selects the plural one. In both cases the count is passed as the format argument.
        if (pAlerts.size() == 1) {
            return pResources.getString(Strings.warning_on_stop, pAlerts.size());
        } else {
            return pResources.getString(Strings.warnings_on_stop, pAlerts.size());
        }
    }

    public static Collection<Alert> filterByStopAndDirection(Stop pStop, RouteDirection pSelectedRouteDirection, List<Alert> pAlerts) {
        // A null stop yields a new empty list. For a non-null stop the selection is done only by
        // AlertRouteFilter built from the selected direction.
        if (pStop == null) {
            return new ArrayList<>();
        } else {
            return CollectionUtils.select(pAlerts, new AlertRouteFilter(pSelectedRouteDirection));
        }
    }

    /**
     * Keeps the alerts accepted by StopAlertFilter for this stop, in the input order.
     */
    public static Collection<Alert> filterByStop(Stop pStop, List<Alert> pAlerts) {
        return CollectionUtils.select(pAlerts, new StopAlertFilter(pStop));
    }

    public static Collection<Alert> filterByDirection(RouteDirection pSelectedRouteDirection, List<Alert> pAlerts) {
        return CollectionUtils.select(pAlerts, new RouteDirectionAlertFilter(pSelectedRouteDirection));
    }
}
