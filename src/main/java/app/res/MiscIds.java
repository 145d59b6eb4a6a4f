/*
 * Holds one fixed int constant, exposed for other code to read by name.
 */
package app.res;

public final class MiscIds {

    public static final int colorBackground = 2131100190;
}
