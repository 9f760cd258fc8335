/*
 * Extracts the text between two markers, matching only the first open marker and the first close
 * marker after it.
 */
package gallanix.utils;

public class SubstringUtils {
    /**
     * Text between the first open marker and the next close marker after it, e.g.
     * ("a=1&success=true&", "success=", "&") gives "true". Returns null when either marker is
     * missing or any argument is null.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start != -1) {
            // The search starts past the whole open marker, so with open "a&" and close "&" the
            // "&" inside the open marker is not taken as the close.
            int end = str.indexOf(close, start + open.length());
            if (end != -1) {
                return str.substring(start + open.length(), end);
            }
        }
        return null;
    }
}
