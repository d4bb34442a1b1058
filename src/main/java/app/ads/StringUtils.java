package app.ads;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** An ISO 8601 date (2026-12-01T10:00:00Z) as a medium date; empty when it can't be read. */
    public static String formatDate(String date) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }
}
