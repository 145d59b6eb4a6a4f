package app.resource;

/**
 * Holds the place of the app's string decoder. Each call site's string stays hidden: nothing is
 * decoded here, and every call gives an empty string.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decrypt(String data, String key) {
        return "";
    }
}
