package app.inject;

import provider.InstanceProvider;

/**
 * A {@link InstanceProvider} that calls its delegate at most once and returns the same recorded result on every call.
 */
public final class ScopedProvider<T> implements InstanceProvider<T> {
    /**
     * Sentinel distinct from every delegate result, so a delegate that returns null is still
     * recorded as initialized.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Object instance = UNINITIALIZED;
    private volatile InstanceProvider<T> provider;

    private ScopedProvider(InstanceProvider<T> delegate) {
        this.provider = delegate;
    }

    /**
     * Returns a {@link InstanceProvider} wrapping the provided delegate provider.
     *
     * <p>The return value is identical to delegate if it's already a {@link ScopedProvider}.
     *
     * @param delegate the delegate provider
     * @param <T>      the result object type
     * @return the wrapping provider
     */
    public static <P extends InstanceProvider<T>, T> InstanceProvider<T> wrap(P delegate) {
        NullChecks.checkNotNull(delegate);
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        return new ScopedProvider<>(delegate);
    }

    /**
     * Checks that a recursive call of the delegate did not record a different instance.
     *
     * @param prev the previously recorded instance, or {@link #UNINITIALIZED} if none was recorded
     * @param now  the instance just returned by the delegate provider
     * @return the instance to keep
     */
    public static Object reconcile(Object prev, Object now) {
        // Only a differing second result fails; a recursive call that returns the very same object
        // is accepted.
        if (prev != UNINITIALIZED && prev != now) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + prev
                            + " & "
                            + now
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
        return now;
    }

    // Double-checked locking around the single delegate call
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Reads the volatile field once into a local, so the fast path costs a single volatile
        // read once initialized.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock because another thread may have finished the delegate
                // call between the first check and acquiring the lock.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // Compares against the current field rather than the earlier local, because a
                    // recursive get() from inside the delegate may already have stored a result.
                    instance = reconcile(instance, result);
                    // Cleared only after the result is stored; a later call takes the fast path
                    // and never touches the null provider.
                    provider = null; // allow GC reclamation of provider and dependencies
                }
            }
        }
        return (T) result;
    }
}
