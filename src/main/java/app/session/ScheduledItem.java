package app.session;

/** One open menu of a cascade. */
public final class ScheduledItem {
    /**
     * Must be set before a ScheduleRunnable naming this entry runs, since it calls setShown(false)
     * on it.
     */
    public MoviePrepareTask target;
}
