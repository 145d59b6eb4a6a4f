package ka;

import java.util.Iterator;

import kotlin.sequences.SequencesKt;

/**
 * Builds sequences: forwards to Kotlin's sequences.
 */
public class h_2 {

    public static d_2 a(Iterator iterator) {
        return SequencesKt.asSequence(iterator)::iterator;
    }
}
