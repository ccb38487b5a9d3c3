package app.session;

/** A hovered menu item; subMenu is the menu it opens, or null. */
public final class ScheduleRequest {
    /**
     * Null for a plain item; the hover then only closes the following menu.
     */
    public MoviePrepareTask subMenu;
}
