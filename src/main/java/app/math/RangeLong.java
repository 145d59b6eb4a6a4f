package app.math;

/**
 * A closed range of longs, from start to end, both included.
 */
public final class RangeLong {
    public final long start;
    public final long end;

    public RangeLong(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(long value) {
        return value >= start && value <= end;
    }

    public boolean isEmpty() {
        return start > end;
    }
}
