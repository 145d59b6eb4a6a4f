/*
 * Static helpers over Math.min and Math.max; the clamp methods reject an inverted range before
 * clamping, while the range factories build closed ranges without checking their order.
 */
package app.math;

/**
 * Minimum, maximum, clamping and ranges of ints and longs.
 */
public class MathOps {

    public static int minInt(int a, int b) {
        return Math.min(a, b);
    }

    public static long minLong(long a, long b) {
        return Math.min(a, b);
    }

    public static int maxInt(int a, int b) {
        return Math.max(a, b);
    }

    public static long maxLong(long a, long b) {
        return Math.max(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot clamp to an empty range: " + min + ".." + max);
        }
        // Example: clampInt(15, 0, 10) gives min(15, 10) = 10, then max(0, 10) = 10; clampInt(-3,
        // 0, 10) gives max(0, -3) = 0.
        return Math.max(min, Math.min(value, max));
    }

    public static long clampLong(long value, long min, long max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot clamp to an empty range: " + min + ".." + max);
        }
        return Math.max(min, Math.min(value, max));
    }

    public static RangeInt createRangeInt(int a, int b) {
        return new RangeInt(a, b);
    }

    /**
     * Both ends move by the same offset; int addition wraps past Integer.MAX_VALUE instead of
     * failing.
     */
    public static RangeInt shiftRangeInt(RangeInt range, int offset) {
        return new RangeInt(range.start + offset, range.end + offset);
    }

    /**
     * The int arguments widen to long, so every result lies within the int range.
     */
    public static RangeLong createRangeLong(int a, int b) {
        return new RangeLong(a, b);
    }
}
