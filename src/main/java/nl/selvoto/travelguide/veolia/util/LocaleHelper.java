package nl.selvoto.travelguide.veolia.util;

import java.util.Locale;

import d.a.a.b.b_2;

public class LocaleHelper {

    public static Locale getLocale() {
        if (locale == null) {
            locale = b_2.a("nl_NL");
            if (!b_2.a(locale)) {
                locale = Locale.US;
            }
        }
        return locale;
    }

    private static Locale locale;

}
