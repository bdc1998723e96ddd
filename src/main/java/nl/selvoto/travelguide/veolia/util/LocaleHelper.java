/*
 * Returns the nl_NL locale, or Locale.US when the runtime lacks it; the choice is made on the
 * first call and kept in a static field.
 */
package nl.selvoto.travelguide.veolia.util;

import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;

public class LocaleHelper {

    public static Locale getLocale() {
        if (locale == null) {
            locale = LocaleUtils.toLocale("nl_NL");
            if (!LocaleUtils.isAvailableLocale(locale)) {
                locale = Locale.US;
            }
        }
        return locale;
    }

    private static Locale locale;

}
