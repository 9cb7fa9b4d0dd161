/*
 * Case-insensitive substring test with US-locale lowering; an empty query matches every name, and
 * "koch" matches "AIR Kochi".
 */
package utils;

import java.util.Locale;

public final class TextMatcher {

    private TextMatcher() {
    }

    /**
     * True when the name contains the query, ignoring case.
     */
    public static boolean matches(String name, String query) {
        return name.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
    }
}
