package ka;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class Sequences {
    /**
     * Each method here forwards unchanged to Kotlin's sequence functions with the same arguments.
     */
    public static Sequence asSequence(Iterator iterator) {
        return SequencesKt.asSequence(iterator);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequencesKt.asIterable(sequence);
    }

    public static Sequence take(Sequence sequence, int count) {
        return SequencesKt.take(sequence, count);
    }

    /**
     * joinToString with Kotlin's default-argument mask: each set bit takes that argument's default.
     * The checked IOException is declared so callers must handle it.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return SequencesKt.joinToString(sequence,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return SequencesKt.map(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}
