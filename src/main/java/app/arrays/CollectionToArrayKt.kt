/*
 * Copies a collection into an array by walking its iterator instead of trusting size, so the
 * result holds exactly the elements the iterator yields, even if that count differs from size. The
 * untyped form returns the shared EMPTY_ARRAY when there is nothing to copy. The typed form reuses
 * the caller's array when it is large enough, and otherwise allocates one of the same component
 * type. Both grow the array when needed and trim it to the count read.
 */
package app.arrays

@JvmField
internal val EMPTY_ARRAY: Array<Any?> = emptyArray()

private const val MAX_SIZE = Int.MAX_VALUE - 2

internal fun Collection<*>.collectionToArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next() as Any?
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Grow by about half when the collection yields more elements than its size
            val newSize = (i * 3 + 1).ushr(1)
            // For example, i = 10 gives newSize (31 ushr 1) = 15. If newSize is not larger than i,
            // the size jumps to MAX_SIZE, and OutOfMemoryError is thrown once i already equals
            // MAX_SIZE.
            result = result.copyOf(if (newSize > i) newSize else if (i < MAX_SIZE) MAX_SIZE else throw OutOfMemoryError())
        }
        else if (!it.hasNext()) return result.copyOf(i)
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Collection<*>.collectionToArray(array: Array<T>): Array<T> {
    val size = size
    if (size == 0) {
        // With nothing to copy, a non-empty caller array gets null in slot 0 to mark that no
        // elements follow.
        if (array.size > 0) array[0] = null as T
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null as T
        return array
    }
    // A fresh array is made through reflection so its runtime element type matches the caller's
    // array.
    var result: Array<T> = if (size > array.size) java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    else array
    var i = 0
    while (true) {
        result[i++] = it.next() as T
        if (i >= result.size) {
            if (!it.hasNext()) return result
            val newSize = (i * 3 + 1).ushr(1)
            result = result.copyOf(if (newSize > i) newSize else if (i < MAX_SIZE) MAX_SIZE else throw OutOfMemoryError()) as Array<T>
        }
        else if (!it.hasNext()) {
            // A caller-supplied array gets a null terminator after the last element
            if (result === array) { result[i] = null as T; return result }
            else return result.copyOf(i) as Array<T>
        }
    }
}
