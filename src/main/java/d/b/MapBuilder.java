/*
 * Collects key/value pairs in insertion order and hands out a read-only map. put returns the
 * builder, so calls can be chained.
 */
package d.b;

import java.util.Collections;
import java.util.Map;

/**
 * A {@link Map} builder.
 *
 */
public final class MapBuilder<K, V> {
  public final Map<K, V> contributions;

  public MapBuilder(int size) {
    // Sized ahead for the expected number of entries and keeps insertion order.
    contributions = dagger.internal.DaggerCollections.newLinkedHashMapWithExpectedSize(size);
  }

  /** Returns a new builder. */
  public static <K, V> MapBuilder<K, V> newMapBuilder(int size) {
    return new MapBuilder<K, V>(size);
  }

  /** Adds a key/value pair. */
  public MapBuilder<K, V> put(K key, V value) {
    // A repeated key replaces its value and keeps the position of its first put.
    contributions.put(key, value);
    return this;
  }

  /** Returns an unmodifiable view of the map, or the shared empty map. */
  public Map<K, V> build() {
    // An empty builder returns the shared empty map. Otherwise the view stays backed by this
    // builder's map, so later puts show through it.
    switch (contributions.size()) {
      case 0:
        return Collections.emptyMap();
      default:
        return Collections.unmodifiableMap(contributions);
    }
  }
}
