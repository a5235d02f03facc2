/*
 * Sorts TrackedDevice elements by ascending createdAt; any other element type fails the casts with
 * a ClassCastException.
 */
package app.finder;

import java.util.Comparator;

public final class DeviceOrderComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T first, T second) {
      return kotlin.comparisons.ComparisonsKt.compareValues(((TrackedDevice) first).createdAt, ((TrackedDevice) second).createdAt);
   }
}
