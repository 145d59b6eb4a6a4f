/*
 * Holds four fixed int constants, exposed for other code to read by name.
 */
package app.res;

public final class AttrIds {

    public static final int attrStyle = 2130771980;
    public static final int attrColor = 2130771981;
    public static final int attrSize = 2130771999;
    public static final int attrShape = 2130772000;
}
