package d.b;

import java.util.Collections;
import java.util.Map;

/**
 * A {@link Map} builder.
 *
 */
public final class e_2<K, V> {
  public final Map<K, V> a;

  public e_2(int size) {
    a = dagger.internal.DaggerCollections.newLinkedHashMapWithExpectedSize(size);
  }

  /** Returns a new builder. */
  public static <K, V> e_2<K, V> a(int size) {
    return new e_2<K, V>(size);
  }

  /** Adds a key/value pair. */
  public e_2<K, V> a(K key, V value) {
    a.put(key, value);
    return this;
  }

  /** Returns an unmodifiable view of the map, or the shared empty map. */
  public Map<K, V> a() {
    // An empty builder returns the shared empty map. Otherwise the view stays backed by this
    // builder's map, so later puts show through it.
    switch (a.size()) {
      case 0:
        return Collections.emptyMap();
      default:
        return Collections.unmodifiableMap(a);
    }
  }
}
