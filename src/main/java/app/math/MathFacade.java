/*
 * Re-exports the static min, max, clamp and range helpers of MathOps as public static methods.
 * Each one forwards its arguments unchanged to the MathOps method of the same name and returns
 * that result, with no checks of its own.
 */
package app.math;

public final class MathFacade extends MathOps {

    public static int minInt(int a, int b) {
        return MathOps.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return MathOps.minLong(a, b);
    }

    public static int maxInt(int a, int b) {
        return MathOps.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return MathOps.maxLong(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        return MathOps.clampInt(value, min, max);
    }

    public static long clampLong(long value, long min, long max) {
        return MathOps.clampLong(value, min, max);
    }

    /**
     * How the two bounds are ordered or validated is decided by MathOps, not here.
     */
    public static RangeInt createRangeInt(int a, int b) {
        return MathOps.createRangeInt(a, b);
    }

    public static RangeInt shiftRangeInt(RangeInt range, int offset) {
        return MathOps.shiftRangeInt(range, offset);
    }

    public static RangeLong createRangeLong(int a, int b) {
        return MathOps.createRangeLong(a, b);
    }
}
