/*
 * Checks an iterator over a hand-linked list of `ResultCodeMap` nodes that is told of removals
 * through `onNodeRemoved`. In each test the removal is reported first and the links are changed
 * afterwards, which is the order the iterator is fed.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class NodeIteratorTest {
    final NodeList list = new NodeList();
    final ResultCodeMap n1 = new ResultCodeMap(), n2 = new ResultCodeMap(), n3 = new ResultCodeMap();

    {
        link(n1, n2);
        link(n2, n3);
        list.head = n1;
    }

    private static void link(ResultCodeMap a, ResultCodeMap b) {
        a.next = b;
        b.previous = a;
    }

    @Test
    public void removingTheCurrentNodeGoesOnWithTheNextOne() {
        NodeIterator it = new NodeIterator(list);
        it.next();
        assertSame(n2, it.next());
        // After the current node n2 is removed and n1 is relinked to n3, iteration continues at
        // n3, not at the stale n2.next.
        it.onNodeRemoved(n2);
        link(n1, n3);
        assertTrue(it.hasNext());
        assertSame(n3, it.next());
        assertFalse(it.hasNext());
    }

    @Test
    public void removingTheCurrentHeadRestartsAtTheNewHead() {
        NodeIterator it = new NodeIterator(list);
        assertSame(n1, it.next());
        // When the removed node is the head, the next call reads `list.head` again, which is now
        // n2.
        it.onNodeRemoved(n1);
        list.head = n2;
        n2.previous = null;
        assertSame(n2, it.next());
    }

    @Test
    public void removingAnotherNodeLeavesTheIteratorWhereItIs() {
        NodeIterator it = new NodeIterator(list);
        it.next();
        it.onNodeRemoved(n2);
        link(n1, n3);
        assertSame(n3, it.next());
    }
}
