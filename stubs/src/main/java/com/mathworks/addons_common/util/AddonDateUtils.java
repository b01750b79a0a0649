// Stand-in for the host's date helper of the Add-On Manager.
package com.mathworks.addons_common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AddonDateUtils {

    private AddonDateUtils() {
    }

    public static Date convertStringToDateUsingUSLocale(final String text, final String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
