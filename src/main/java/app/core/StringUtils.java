/*
 * Small StringBuilder helpers; concat appends to, and so changes, the builder it is given.
 */
package app.core;

public class StringUtils {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder joinStrings(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
