package app.util;

/** Linked list of nodes, walked from head through each node's next. */
public class NodeList {
    /**
     * A null head means the list is empty; a walk stops at a null next.
     */
    public ResultCodeMap head;
}
