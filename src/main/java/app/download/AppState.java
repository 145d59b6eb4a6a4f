/*
 * Plain static fields with no accessors or locking, shared by every screen in the process; each
 * value keeps the Java default (false, 0 or null) until some code writes it, and is lost when the
 * process ends.
 */
package app.download;

/**
 * Process-wide flags that screens set for each other while the app runs.
 */
public class AppState {
    public static boolean appInForeground;
    public static boolean visible;
    public static boolean paused;
    public static boolean previewPaused;
    public static boolean mediaOpened;
    public static boolean skipAd;
    public static boolean returnToMain;
    public static boolean returningFromTwitter;
    public static boolean repostPending;
    public static boolean pendingHideKeyboard;
    public static boolean hasSharedUrl;
    public static String sharedUrl;
    public static boolean copying;
    public static boolean clipUrlDetected;
    /**
     * Starts as an empty string rather than null, so a read before any write gives text.
     */
    public static String pendingText = "";
    public static int pendingFlow;
    public static int screenType;
}
