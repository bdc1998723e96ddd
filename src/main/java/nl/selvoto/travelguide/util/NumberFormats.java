/*
 * Builds a DecimalFormat that always prints exactly one fraction digit and at least one integer
 * digit, so 3 prints as 3.0 and 0.5 keeps its leading zero.
 */
package nl.selvoto.travelguide.util;

import java.text.DecimalFormat;

public class NumberFormats
{
    public static DecimalFormat createDecimalFormat()
    {
        final DecimalFormat format = new DecimalFormat();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        format.setMinimumIntegerDigits(1);
        return format;
    }
}
