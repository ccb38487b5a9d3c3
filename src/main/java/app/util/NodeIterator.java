/*
 * Iterates a NodeList from its head along next links. As a NodeObserver it steps back when the
 * current node is removed, so the following next() still returns the node after it.
 */
package app.util;

import java.util.Iterator;

public final class NodeIterator implements Iterator, NodeObserver {
    public ResultCodeMap current;
    public final NodeList list;
    public boolean atStart;

    public NodeIterator(NodeList list) {
        this.list = list;
        this.atStart = true;
    }

    @Override
    public final boolean hasNext() {
        if (this.atStart) {
            return (this.list.head != null);
        }
        return (this.current != null && this.current.next != null);
    }

    @Override
    public final Object next() {
        ResultCodeMap nextNode;
        if (this.atStart) {
            this.atStart = false;
            nextNode = this.list.head;
            return this.current = nextNode;
        }
        if (this.current != null) {
            nextNode = this.current.next;
            return this.current = nextNode;
        }
        nextNode = null;
        return this.current = nextNode;
    }

    @Override
    public final void onNodeRemoved(ResultCodeMap node) {
        if (node == this.current) {
            this.current = this.current.previous;
            // Removing a node with no previous node sets atStart, so the next call to next()
            // starts again from list.head.
            this.atStart = (this.current == null);
        }
    }
}
