package ka;

import java.io.IOException;
import java.util.List;

import ca.l_2;
import kotlin.sequences.SequencesKt;

/**
 * Operations on sequences: forwards to Kotlin's sequences.
 */
public class j_2 {

    public static Iterable c(d_2 sequence) {
        return SequencesKt.asIterable(sequence);
    }

    public static d_2 d(d_2 sequence, int count) {
        return SequencesKt.take(sequence, count)::iterator;
    }

    /**
     * joinToString with Kotlin's default-argument mask: each set bit takes that argument's default.
     */
    public static String g(d_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, l_2 transform, int mask, Object marker) throws IOException {
        return SequencesKt.joinToString(sequence,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    public static d_2 h(d_2 sequence, l_2 transform) {
        return SequencesKt.map(sequence, transform)::iterator;
    }

    public static List j(d_2 sequence) {
        return SequencesKt.toList(sequence);
    }
}
