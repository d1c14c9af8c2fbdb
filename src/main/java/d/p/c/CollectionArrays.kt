/*
 * Fills an array from a collection, treating the collection's reported size only as a first guess.
 * Both methods store each element and then check the iterator. The array grows by about half when
 * more elements arrive than were reported, and it is trimmed when fewer arrive. Method a always
 * builds a new array of Object slots, while b fills the caller's array when it is large enough.
 */
package d.p.c

import java.util.Arrays

/**
 * Copies a collection into an array, coping with a collection whose size changes while it is iterated.
 */
object c_2 {

    /**
     * A single shared empty array is returned for every empty input, so callers must not rely on
     * getting a distinct instance.
     */
    @JvmField
    val a: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        // The size only sets the first allocation; the loop itself is driven by the iterator.
        val size = collection.size
        if (size != 0) {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                var result: Array<Any?> = arrayOfNulls(size)
                var i = 0
                while (true) {
                    val next = i + 1
                    // Store first, then decide. With a reported size of 5 and only 3 elements,
                    // next is 3 after the third store, below 5, and the iterator is empty, so a
                    // copy of length 3 is returned.
                    result[i] = iterator.next()
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        // More elements than reported: grow by half
                        var newSize = (next * 3 + 1) ushr 1
                        // With next = 4, (13 ushr 1) gives 6. If next * 3 + 1 overflows, ushr
                        // still yields a value no greater than next, so the size is capped at
                        // 2147483645. If next has already reached that cap, OutOfMemoryError is
                        // thrown.
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            newSize = 2147483645
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than reported: trim
                        return Arrays.copyOf(result, next)
                    }
                    i = next
                }
            }
        }
        return a
    }

    @JvmStatic
    fun b(collection: Collection<*>, os: Array<Any?>): Array<Any?> {
        val size = collection.size
        var i = 0
        // For an empty collection, a null in slot 0 marks the end of the elements in the caller's
        // array.
        if (size == 0) {
            if (os.isNotEmpty()) {
                os[0] = null
            }
        } else {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                // The caller's array is reused when it fits. Otherwise a new array with the same
                // component type is created, so the result keeps the caller's runtime array type.
                @Suppress("UNCHECKED_CAST")
                var result: Array<Any?> = if (size <= os.size) {
                    os
                } else {
                    java.lang.reflect.Array.newInstance(os.javaClass.componentType, size) as Array<Any?>
                }
                while (true) {
                    val next = i + 1
                    result[i] = iterator.next()
                    if (next >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        // More elements than reported: grow by half
                        var newSize = (next * 3 + 1) ushr 1
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            newSize = 2147483645
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // The result is still os only while no growth happened. For example, with
                        // os of length 10 and 3 elements, os[3] is set to null and os is returned.
                        if (result === os) {
                            // Mark the end of the elements in the caller's array
                            os[next] = null
                            return os
                        }
                        return Arrays.copyOf(result, next)
                    }
                    i = next
                }
            }
            // This branch is reached when a non-zero size was reported but the iterator yields
            // nothing, and it is handled like an empty collection.
            if (os.isNotEmpty()) {
                os[0] = null
            }
        }
        return os
    }
}
