package d.b;

import javax.inject.Provider;

/**
 * A {@link Provider} marker interface.
 */
public interface Factory<T> extends Provider<T> {
}
