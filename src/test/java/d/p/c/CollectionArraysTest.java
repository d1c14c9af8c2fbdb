/*
 * Tests two array conversions on c_2 against collections whose size() may be wrong, and expects
 * each result to follow what iteration yields rather than the reported count. The reporting helper
 * builds those collections, and each case pairs too large or too small a count with known items.
 */
package d.p.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionArraysTest {
    /** A collection whose reported size is wrong. */
    private static Collection<Object> reporting(int size, Object... items) {
        List<Object> list = Arrays.asList(items);
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return list.iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Test
    public void toArrayTakesTheIteratedLength() {
        // An empty collection must give back the very object in c_2.a (checked by identity), not a
        // fresh empty array.
        assertSame(c_2.a, c_2.a(new ArrayList<>()));
        assertArrayEquals(new Object[] {"a", "b"}, c_2.a(Arrays.asList("a", "b")));
        // Count 5 over two items: the expected length is 2, with no trailing nulls padded out to
        // the count.
        assertArrayEquals(new Object[] {"a", "b"}, c_2.a(reporting(5, "a", "b")));
        // Count 1 over five items: all five are expected, so the result has to grow past the
        // reported size.
        assertArrayEquals(new Object[] {"a", "b", "c", "d", "e"}, c_2.a(reporting(1, "a", "b", "c", "d", "e")));
        // A claimed size of 3 with nothing to iterate still expects the same shared object as the
        // empty list.
        assertSame(c_2.a, c_2.a(reporting(3)));
    }

    @Test
    public void toTypedArrayFillsTheCallersArrayOrMakesOneOfItsType() {
        // Four slots for two items: the caller's array is expected back, filled in place, with
        // null written at index 2 just after the last item and index 3 left as "x".
        Object[] big = {"x", "x", "x", "x"};
        assertSame(big, c_2.b(Arrays.asList("a", "b"), big));
        assertArrayEquals(new Object[] {"a", "b", null, "x"}, big);

        Object[] exact = new String[2];
        assertSame(exact, c_2.b(Arrays.asList("a", "b"), exact));
        assertArrayEquals(new Object[] {"a", "b"}, exact);

        // Count 1 over three items in a one-slot String[]: a new array of the argument's runtime
        // type String[] is expected, holding all three.
        Object[] made = c_2.b(reporting(1, "a", "b", "c"), new String[1]);
        assertEquals(String[].class, made.getClass());
        assertArrayEquals(new Object[] {"a", "b", "c"}, made);
        assertArrayEquals(new Object[] {"a"}, c_2.b(reporting(4, "a"), new String[0]));

        // With nothing to iterate, the caller's array is still returned and its first slot set to
        // null, the same end marker as in a partial fill.
        Object[] empty = {"x", "x"};
        assertSame(empty, c_2.b(new ArrayList<>(), empty));
        assertNull(empty[0]);
    }
}
