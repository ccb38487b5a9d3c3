package app.session;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** Cascading menus: the open menus in order, and the handler that runs the delayed hover actions. */
public final class MenuScheduler {
    public final Handler handler;
    /**
     * Kept in opening order; ScheduleRunnable hides the entry after the hovered one.
     */
    public final List<ScheduledItem> pendingItems = new ArrayList<>();

    public MenuScheduler(Handler handler) {
        this.handler = handler;
    }
}
