package app.util;

/** Told of a node about to be unlinked from its list, while its links are still set. */
public interface NodeObserver {
    /**
     * node.previous and node.next are still valid when this is called.
     */
    void onNodeRemoved(ResultCodeMap node);
}
