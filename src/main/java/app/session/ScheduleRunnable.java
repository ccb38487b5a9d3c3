package app.session;

/**
 * Runs a hover on a cascading menu once the delay has passed: the menu after the hovered one
 * closes (next is null when the hovered menu was the last), then the item's submenu opens.
 */
public final class ScheduleRunnable implements Runnable {
    public final int kind;
    public final ScheduledItem next;
    public final ScheduleRequest request;

    public ScheduleRunnable(ApiClient client, ScheduledItem next, ScheduleRequest request, MoviePrepareTask menu, int kind) {
        this.kind = kind;
        this.next = next;
        this.request = request;
    }

    @Override
    public void run() {
        // The following menu is hidden before the submenu is shown; with no submenu only the hide
        // happens, and with neither nothing changes.
        if (next != null) {
            next.target.setShown(false);
        }
        if (request.subMenu != null) {
            request.subMenu.setShown(true);
        }
    }
}
