package app.session;

/** Told when a menu changes its mode. */
public interface MenuDismissListener {
    /**
     * The argument may also be a submenu, since MoviePrepareItem extends MoviePrepareTask.
     */
    void onMenuModeChange(MoviePrepareTask menu);
}
