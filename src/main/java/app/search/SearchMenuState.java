package app.search;

import app.session.MenuChangeListener;
import app.session.MoviePrepareTask;

/** A menu presenter's state: its own menu, and the listener told of menus closing and opening. */
public final class SearchMenuState {
    /**
     * Both fields start null and are public, so owners set them directly.
     */
    public MoviePrepareTask current;
    public MenuChangeListener listener;
}
