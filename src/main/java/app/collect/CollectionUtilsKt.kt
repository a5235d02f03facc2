/*
 * Copies and sorts iterables into lists. Empty and single-element inputs become emptyList and
 * listOf results, and larger inputs become mutable list copies. The sorted copy is a list view
 * over a sorted array.
 */
package app.collect

import java.util.Arrays

@Suppress("UNCHECKED_CAST")
public fun <T> Iterable<T>.sortedCopy(comparator: Comparator<in T>): List<T> {
    // Callers always pass a Collection here
    val collection = this as Collection<T>
    // Zero or one element needs no sorting, so this returns an empty or singleton list.
    if (collection.size <= 1) return this.toListOf()
    val sortedArray: Array<Any?> = collection.toTypedArray<Any?>()
    // Arrays.sort on objects is stable, so equal elements keep their iteration order.
    if (sortedArray.size > 1) Arrays.sort(sortedArray, comparator as Comparator<in Any?>)
    // asList wraps the array without copying, so the list is fixed-size.
    return sortedArray.asList() as List<T>
}

public fun throwIndexOverflow(): Nothing {
    throw ArithmeticException("Index overflow has happened.")
}

public fun <T, C : MutableCollection<in T>> Iterable<T>.addAllTo(destination: C): C {
    for (item in this) destination.add(item)
    return destination
}

public fun <T> Iterable<T>.toListOf(): List<T> {
    if (this is Collection) {
        when (this.size) {
            0 -> return emptyList()
            1 -> return listOf(if (this is List) this[0] else this.iterator().next())
            else -> return this.toMutableList()
        }
    }
    // A non-collection is copied once, and then only its size picks which list type is returned.
    val list = this.toMutableListOf()
    return when (list.size) {
        0 -> emptyList()
        1 -> listOf(list[0])
        else -> list
    }
}

public fun <T> Iterable<T>.toMutableListOf(): MutableList<T> {
    if (this is Collection) return this.toMutableList()
    return addAllTo(ArrayList())
}
