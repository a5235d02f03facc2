/*
 * Compares TrackedDevice elements by ascending createdAt, the same rule as DeviceOrderComparator,
 * and casts each element.
 */
package app.finder;

import java.util.Comparator;

public final class DeviceOrderComparatorAlt<T> implements Comparator<T> {
   @Override
   public final int compare(T first, T second) {
      return kotlin.comparisons.ComparisonsKt.compareValues(((TrackedDevice) first).createdAt, ((TrackedDevice) second).createdAt);
   }
}
