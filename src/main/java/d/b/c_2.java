package d.b;

import javax.inject.Provider;

/**
 * A {@link Provider} marker interface.
 */
public interface c_2<T> extends Provider<T> {
}
