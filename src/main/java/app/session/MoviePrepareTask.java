package app.session;

/** A menu that is shown or closed; a plain menu is the root of its own menu tree. */
public class MoviePrepareTask {
    public boolean shown;

    /** The root menu of this menu's tree. */
    public MoviePrepareTask getOverlay() {
        return this;
    }

    /**
     * Only stores the flag here; subclasses can override to act on it.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
