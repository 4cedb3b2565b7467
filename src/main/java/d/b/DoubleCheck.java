/*
 * Caches one value from a delegate Provider. get reads the volatile instance without a lock and
 * creates the value once under the lock. It rejects a reentrant call that produced a different
 * value, then drops the delegate. The static provider and lazy factories avoid wrapping a provider
 * twice.
 */
package d.b;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that calls its delegate once and caches the result.
 */
public final class DoubleCheck<T> implements Provider<T>, dagger.Lazy<T> {
  /** Sentinel meaning that no instance has been created yet. */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Both fields are volatile so the unlocked first read in get sees a fully published value.
   */
  public volatile Provider<T> provider;
  /**
   * Starts at the sentinel. After the first get it holds the delegate's result, which may be null,
   * because null is not the sentinel and is cached like any other value.
   */
  public volatile Object instance = UNINITIALIZED;

  /** Wraps the given {@code delegate}. */
  public DoubleCheck(Provider<T> delegate) {
    this.provider = delegate;
  }


  /** Creates the instance on the first call, using double-checked locking. */
  @Override @SuppressWarnings("unchecked") // cast only happens when result comes from the delegate
  public T get() {
    // One volatile read into a local, so the fast path reads the field only once.
    Object result = instance;

    // First check without the lock; once cached, get never locks again.
    if (result == UNINITIALIZED) {
      // Locks this DoubleCheck only, so separate instances never block each other.
      synchronized (this) {
        // Read again under the lock: another thread may have stored the value between the first
        // check and getting the lock.
        result = instance;
        if (result == UNINITIALIZED) {
          // The delegate may call back into this get and store a result in instance before
          // returning.
          result = provider.get();
          // instance is passed in, not UNINITIALIZED, so that reentrant result is compared
          // against this one.
          instance = reentrantCheck(instance, result);
          /*
           * The delegate is no longer needed once the instance is cached.
           */
          provider = null;
        }
      }
    }

    return (T) result;
  }


  /**
   * Returns the new result. Throws if a recursive call already stored a different result.
   */
  public static Object reentrantCheck(Object allegedResult, Object expectedResult) {
    // Holding any value other than the sentinel means a nested call already stored a result.
    boolean isReentrant = allegedResult != UNINITIALIZED;
    // The same reference passes. For example, if a nested get stored X and the outer call also
    // returns X, X is returned; if the outer call returns Y, this throws.
    if (isReentrant && allegedResult != expectedResult) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + allegedResult + " & " + expectedResult + ". This is likely "
          + "due to a circular dependency.");
    }
    // When no nested call stored anything, the new result is returned to be cached.
    return expectedResult;
  }


  /** Wraps the provider, unless it already is one of these. */
  public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
    // A null delegate throws here rather than at the first get.
    dagger.internal.Preconditions.checkNotNull(delegate);
    // Avoids double caching when the delegate already is a DoubleCheck.
    if (delegate instanceof DoubleCheck) return delegate;
    return new DoubleCheck<T>(delegate);
  }

  /** Returns the provider itself if it already is a {@link dagger.Lazy}, else wraps it. */
  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> dagger.Lazy<T> lazy(P factory) {
    // Both DoubleCheck and InstanceFactory are dagger.Lazy, so either is returned without a new wrapper.
    if (factory instanceof dagger.Lazy) {
      return (dagger.Lazy<T>) factory;
    }
    // Runs after instanceof, because null is never a dagger.Lazy; a null factory therefore still
    // reaches this check and throws.
    dagger.internal.Preconditions.checkNotNull(factory);
    return new DoubleCheck<T>(factory);
  }
}
