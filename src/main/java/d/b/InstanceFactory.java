/*
 * Holds one value fixed at construction and returns it from every get. create rejects null.
 * Because it is a dagger.Lazy, DoubleCheck.lazy hands it back unchanged instead of wrapping it.
 */
package d.b;

/** A {@link Factory} that always returns the same instance. */
public final class InstanceFactory<T> implements Factory<T>, dagger.Lazy<T> {

  @SuppressWarnings("NullableProblems")
  public final T instance;

  static {
    new InstanceFactory<>(null);
  }

  /**
   * Takes the value as given, so get returns null when null was passed here.
   */
  public InstanceFactory(T value) {
    this.instance = value;
  }

  /** Returns a {@link Factory} that returns {@code instance} from {@link #get()}; the instance must not be null. */
  public static <T> Factory<T> create(T instance) {
    // Null is rejected here, while the public constructor accepts it.
    dagger.internal.Preconditions.checkNotNull(instance, "instance cannot be null");
    return new InstanceFactory<>(instance);
  }

  @Override
  public T get() {
    // Returns the same reference on every call.
    return instance;
  }
}
