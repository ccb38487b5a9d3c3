package app.session;

/** A submenu: controller is the item that opens it, and its tree's root is the parent's root. */
public class MoviePrepareItem extends MoviePrepareTask {
    public MoviePrepareTask parent;
    public Object controller;

    @Override
    public MoviePrepareTask getOverlay() {
        // Walks up through each parent, so parent must be set before this is called.
        return parent.getOverlay();
    }
}
