package ka;

import ca.l_2;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class e_2 extends j_2 {
    /**
     * Each method here forwards unchanged to h_2 or j_2 with the same arguments.
     */
    public static d_2 a(Iterator iterator) {
        return h_2.a(iterator);
    }

    public static Iterable c(d_2 sequence) {
        return j_2.c(sequence);
    }

    public static d_2 d(d_2 sequence, int count) {
        return j_2.d(sequence, count);
    }

    /**
     * The checked IOException is declared so callers must handle it even though only j_2.g decides
     * whether it is thrown.
     */
    public static String g(d_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, l_2 transform, int mask, Object marker) throws IOException {
        return j_2.g(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static d_2 h(d_2 sequence, l_2 transform) {
        return j_2.h(sequence, transform);
    }

    public static List j(d_2 sequence) {
        return j_2.j(sequence);
    }
}
