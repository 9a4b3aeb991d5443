/*
 * Copies a collection into arrays, treating size only as a first guess and following whatever the
 * iterator actually yields. toArray returns a new Array<Any?>, or a shared empty one. toArrayInto
 * fills the caller's array when it is large enough and otherwise allocates one of the same
 * component type. Both grow by about half when more elements arrive than expected, and trim when
 * fewer do.
 */
package app.util

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any?>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = this.size
    return when {
        size == 0 -> EMPTY_ARRAY
        else -> {
            val iterator: Iterator<*> = this.iterator()
            // A nonzero size with an empty iterator still yields the shared empty array.
            if ( !iterator.hasNext()) 
                return EMPTY_ARRAY
            var result: Array<Any?> =
            arrayOfNulls(size)
            var index = 0
            while (true) {
                val item = iterator.next()
                result[index] = item
                index = index + 1
                // When the array is full and elements remain, it grows; at index 10 that is (31
                // ushr 1) = 15 slots.
                if (index >= result.size) {
                    if (!iterator.hasNext()) break
                    // Grow by about half, capped just below Int.MAX_VALUE
                    var growSize: Int = (index * 3 + 1).ushr(1)
                    // If index*3+1 overflows Int, the shifted value can fall to index or below, so
                    // the size is pinned at the cap instead.
                    if (growSize <= index) {
                        if (index >= 2147483645) throw OutOfMemoryError()
                        growSize = 2147483645
                    }
                    result = result.copyOf(growSize) }
                else {
                    if ( !iterator.hasNext()) 
                        // Iterator ended early: size 5 with only 3 elements gives a copy of length
                        // 3.
                        return result.copyOf(index)
                 }
            }
            result
         }
     }
}

fun <T> Collection<*>.toArrayInto( result: Array<T?>): Array<T?> {
    val size = this.size
    if (size == 0) {
        if (result.isNotEmpty()) {
            result[0] = null
        }
        return result
    } else {
        val iterator: Iterator<*> = this.iterator()
        if (!iterator.hasNext()) {
            if (result.isNotEmpty()) {
                result[0] = null
            }
            return result
        } else {
            // Reflection keeps the caller's runtime component type, so a too-small String array
            // yields a new String array of length size.
            var result1 = if (size <= result.size) result else java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<T?>
            var index = 0
            while (true) {
                result1[index] = iterator.next() as T?
                index = index + 1
                if (index >= result1.size) {
                    if (!iterator.hasNext()) break
                    // Grow by about half, capped just below Int.MAX_VALUE
                    var growSize: Int = (index * 3 + 1).ushr(1)
                    if (growSize <= index) {
                        if (index >= 2147483645) throw OutOfMemoryError()
                        growSize = 2147483645
                    }
                    result1 = result1.copyOf(growSize) } else {
                    if (!iterator.hasNext()) {
                        // A caller-supplied array that had room gets a null terminator
                        return if (result1 === result) {
                            // With a caller array of length 10 and 4 elements, slots 0-3 are
                            // filled, slot 4 is nulled and slots 5-9 keep their old values.
                            result[index] = null
                            result
                        } else {
                            result1.copyOf(index)
                        }
                    }
                }
            }
            // Reached only when the array is exactly full, so in that case no null terminator is
            // written.
            return result1
        }
    }
}
