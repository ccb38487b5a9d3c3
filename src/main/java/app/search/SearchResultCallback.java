package app.search;

import android.view.MenuItem;

import app.session.MoviePrepareTask;
import app.session.ScheduleRequest;

/** Told when the pointer enters or leaves an item of a menu. */
public interface SearchResultCallback {
    /**
     * Enter gets the request, so its subMenu can be read; exit gets only the MenuItem.
     */
    void onItemHoverEnter(MoviePrepareTask menu, ScheduleRequest item);

    void onItemHoverExit(MoviePrepareTask menu, MenuItem item);
}
