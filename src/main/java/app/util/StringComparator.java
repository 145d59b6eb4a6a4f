/*
 * Orders strings by String.compareTo, which compares UTF-16 code units and is case-sensitive.
 */
package app.util;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
