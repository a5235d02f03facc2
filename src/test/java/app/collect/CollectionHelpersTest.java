/*
 * Checks Kotlin collection helpers from Java: sortedCopy returns a new list sorted stably and
 * leaves its source unchanged, toListOf turns an empty set into an empty list, and
 * collectionToArray follows the Collection.toArray contract.
 */
package app.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.arrays.CollectionToArrayKtKt;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class CollectionHelpersTest {
   @Test
   public void sortedCopyIsStableAndLeavesItsSourceAlone() {
      List<String> source = Arrays.asList("bb", "a", "cc", "d");
      assertEquals(Arrays.asList("a", "d", "bb", "cc"), CollectionUtilsKtKt.sortedCopy(source, Comparator.comparingInt(String::length)));
      assertEquals(Arrays.asList("bb", "a", "cc", "d"), source);
      assertEquals(Collections.emptyList(), CollectionUtilsKtKt.toListOf(new HashSet<String>()));
   }

   @Test
   public void toArrayFillsTheCallersArrayAndEndsItWithNull() {
      String[] target = {"x", "x", "x"};
      // One element into a three-slot array: slot 0 receives it, slot 1 becomes null as the end
      // marker, and slot 2 keeps its old "x".
      assertArrayEquals(new String[] {"a", null, "x"}, CollectionToArrayKtKt.collectionToArray(Arrays.asList("a"), target));
      assertArrayEquals(new Object[] {"a", "b"}, CollectionToArrayKtKt.collectionToArray(Arrays.asList("a", "b")));
   }
}
