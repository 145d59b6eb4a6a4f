package ka;

import kotlin.sequences.Sequence;

/**
 * Kotlin's lazy sequence, under the name the sequence helpers take and return.
 */
public interface d_2<T> extends Sequence<T> {
}
