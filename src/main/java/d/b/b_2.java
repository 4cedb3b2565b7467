package d.b;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that calls its delegate once and caches the result.
 */
public final class b_2<T> implements Provider<T>, dagger.Lazy<T> {
  /** Sentinel meaning that no instance has been created yet. */
  public static final Object c = new Object();

  /**
   * Both fields are volatile so the unlocked first read in get sees a fully published value.
   */
  public volatile Provider<T> a;
  public volatile Object b = c;

  /** Wraps the given {@code delegate}. */
  public b_2(Provider<T> delegate) {
    this.a = delegate;
  }


  /** Creates the instance on the first call, using double-checked locking. */
  @Override @SuppressWarnings("unchecked") // cast only happens when result comes from the delegate
  public T get() {
    Object result = b;

    // First check without the lock; once cached, get never locks again.
    if (result == c) {
      synchronized (this) {
        result = b;
        if (result == c) {
          // The delegate may call back into this get and store a result in b before returning.
          result = a.get();
          // b is passed in, not c, so that reentrant result is compared against this one.
          b = a(b, result);
          /*
           * The delegate is no longer needed once the instance is cached.
           */
          a = null;
        }
      }
    }

    return (T) result;
  }


  /**
   * Returns the new result. Throws if a recursive call already stored a different result.
   */
  public static Object a(Object allegedResult, Object expectedResult) {
    // Holding any value other than the sentinel means a nested call already stored a result.
    boolean isReentrant = allegedResult != c;
    if (isReentrant && allegedResult != expectedResult) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + allegedResult + " & " + expectedResult + ". This is likely "
          + "due to a circular dependency.");
    }
    return expectedResult;
  }


  /** Wraps the provider, unless it already is one of these. */
  public static <P extends Provider<T>, T> Provider<T> b(P delegate) {
    dagger.internal.Preconditions.checkNotNull(delegate);
    // Avoids double caching when the delegate already is a b_2.
    if (delegate instanceof b_2) return delegate;
    return new b_2<T>(delegate);
  }

  /** Returns the provider itself if it already is a {@link dagger.Lazy}, else wraps it. */
  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> dagger.Lazy<T> a(P factory) {
    // Both b_2 and d_2 are dagger.Lazy, so either is returned without a new wrapper.
    if (factory instanceof dagger.Lazy) {
      return (dagger.Lazy<T>) factory;
    }
    dagger.internal.Preconditions.checkNotNull(factory);
    return new b_2<T>(factory);
  }
}
