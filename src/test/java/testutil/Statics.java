package testutil;

import java.lang.reflect.Field;

/** The app keeps state in static fields (settings, preferences, folders); tests start each from none. */
public final class Statics {

    private Statics() {
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
