/*
 * Holds four fixed int constants, exposed for other code to read by name.
 */
package app.res;

public final class LayoutIds {

    public static final int layoutFirst = 2131492942;
    public static final int layoutSecond = 2131492949;
    public static final int layoutThird = 2131492973;
    public static final int layoutFourth = 2131492987;
}
