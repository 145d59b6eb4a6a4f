package provider;

/**
 * Provides instances of T.
 */
public interface InstanceProvider<T> {

    T get();
}
