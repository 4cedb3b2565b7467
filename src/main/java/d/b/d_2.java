package d.b;

/** A {@link c_2} that always returns the same instance. */
public final class d_2<T> implements c_2<T>, dagger.Lazy<T> {

  @SuppressWarnings("NullableProblems")
  public final T a;

  static {
    new d_2<>(null);
  }

  public d_2(T value) {
    this.a = value;
  }

  /** Returns a {@link c_2} that returns {@code instance} from {@link #get()}; the instance must not be null. */
  public static <T> c_2<T> a(T instance) {
    // Null is rejected here, while the public constructor accepts it.
    dagger.internal.Preconditions.checkNotNull(instance, "instance cannot be null");
    return new d_2<>(instance);
  }

  @Override
  public T get() {
    // Returns the same reference on every call.
    return a;
  }
}
