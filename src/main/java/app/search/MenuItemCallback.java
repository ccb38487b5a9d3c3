package app.search;

import android.view.MenuItem;

import app.session.MoviePrepareTask;

/** Told when an item of a menu is chosen; true if it handled the item. */
public interface MenuItemCallback {
    /**
     * menu is the menu holding item; returning true consumes the selection.
     */
    boolean onMenuItemSelected(MoviePrepareTask menu, MenuItem item);
}
