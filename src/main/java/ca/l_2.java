package ca;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin's one-argument function type, under the name the sequence helpers take.
 */
public interface l_2<P, R> extends Function1<P, R> {
}
