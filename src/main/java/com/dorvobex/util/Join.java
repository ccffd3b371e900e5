package com.dorvobex.util;

public class Join {
    /**
     * ", " and ["a", "b", "c"] give "a, b, c"; no strings give "".
     */
    public static String join(String separator, Iterable<String> strings) {
        StringBuilder joined = new StringBuilder();
        for (String s : strings) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(s);
        }
        return joined.toString();
    }
}
