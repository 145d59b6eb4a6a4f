package app.math;

/**
 * A closed range of ints, from start to end, both included.
 */
public final class RangeInt {
    public final int start;
    public final int end;

    public RangeInt(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int value) {
        return value >= start && value <= end;
    }

    public boolean isEmpty() {
        return start > end;
    }
}
