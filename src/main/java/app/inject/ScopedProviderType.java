package app.inject;

import provider.InstanceProvider;

/**
 * Marker type for a scoped {@link InstanceProvider}.
 */
public interface ScopedProviderType<T> extends InstanceProvider<T> {
}
