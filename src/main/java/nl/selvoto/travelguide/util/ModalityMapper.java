/*
 * Maps transport modes, given as numeric codes or upper-case mode names, to string and drawable
 * resource ids, and turns localized mode labels back into a comma-separated list of mode codes.
 * The numeric and name lookups fall back to a default for any non-null value they do not know. The
 * name-based methods throw on a null name, because they call equals on it.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Strings;

public class ModalityMapper {
    /**
     * Codes 0 to 3 and 998 have their own names; every other code, including negative ones, maps
     * to the ferry name.
     */
    public static int modalityNameRes(int modality) {
        switch (modality) {
            case 0:
                return Strings.modality_name_tram;
            case 1:
                return Strings.modality_name_subway;
            case 2:
                return Strings.modality_name_rail;
            case 3:
                return Strings.modality_name_bus;
            case 998:
                return Strings.modality_name_elevator;
            default:
                return Strings.modality_name_ferry;
        }
    }

    public static int modalityIconRes(int modality) {
        switch (modality) {
            case 0:
                return DrawableIds.ic_tram_round;
            case 1:
                return DrawableIds.ic_subway_round;
            case 2:
                return DrawableIds.ic_train_round;
            case 3:
                return DrawableIds.ic_bus_round;
            case 998:
                return DrawableIds.ic_lift_round;
            default:
                return DrawableIds.ic_ferry_round;
        }
    }

    /**
     * Names are compared exactly, so a lower-case bus falls through to the walk name like any
     * other unknown mode. CAR and BICYCLE have their own names here but no icons of their own in
     * modalityIconResFor.
     */
    public static int modalityNameResFor(String modality) {
        return modality.equals("BUS") ? Strings.modality_name_bus :
                modality.equals("RAIL") ? Strings.modality_name_rail :
                        modality.equals("TRAM") ? Strings.modality_name_tram :
                                modality.equals("SUBWAY") ? Strings.modality_name_subway :
                                        modality.equals("FERRY") ? Strings.modality_name_ferry :
                                                modality.equals("CAR") ? Strings.modality_name_car :
                                                        modality.equals("BICYCLE") ? Strings.modality_name_bicycle :
                                                                Strings.modality_name_walk;
    }

    /**
     * Only the five public-transport names get their own icons; CAR, BICYCLE and anything unknown
     * share the walk icon.
     */
    public static int modalityIconResFor(String modality) {
        return modality.equals("BUS") ? DrawableIds.ic_bus_round :
                modality.equals("RAIL") ? DrawableIds.ic_train_round :
                        modality.equals("TRAM") ? DrawableIds.ic_tram_round :
                                modality.equals("SUBWAY") ? DrawableIds.ic_subway_round :
                                        modality.equals("FERRY") ? DrawableIds.ic_ferry_round :
                                                DrawableIds.ic_walk_round;
    }

    /**
     * Matches each label against the localized bus, tram, subway, ferry and train strings and
     * joins the codes with commas in list order. Labels equal to the bus and train strings give
     * BUS,RAIL, and an empty list gives an empty string.
     */
    public static String joinModalityCodes(Resources r, ArrayList<String> modalities) {
        HashMap<String, String> modalityCodes = new HashMap<>();
        modalityCodes.put(r.getString(Strings.bus), "BUS");
        modalityCodes.put(r.getString(Strings.tram), "TRAM");
        modalityCodes.put(r.getString(Strings.subway), "SUBWAY");
        modalityCodes.put(r.getString(Strings.ferry), "FERRY");
        modalityCodes.put(r.getString(Strings.train), "RAIL");

        StringBuilder modalitiesBuilder = new StringBuilder();
        boolean first = true;
        for (String modality : modalities) {
            if (first) {
                first = false;
            } else {
                modalitiesBuilder.append(",");
            }
            // A label with no entry makes get return null, which StringBuilder appends as the text
            // null; duplicate labels are kept.
            modalitiesBuilder.append(modalityCodes.get(modality));
        }
        return modalitiesBuilder.toString();
    }
}
