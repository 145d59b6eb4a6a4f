/*
 * Fails fast with a bare NullPointerException on null and otherwise hands the argument back
 * unchanged, so a check can wrap a value inline.
 */
package app.inject;

/**
 * Argument checks for the providers.
 */
final class NullChecks {

    private NullChecks() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
