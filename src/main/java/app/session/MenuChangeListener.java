package app.session;

/** Told when a menu closes and asked when a submenu opens (true if it handled the opening). */
public interface MenuChangeListener {
    /**
     * menu may be a submenu (MoviePrepareItem), not only a root menu.
     */
    void onCloseMenu(MoviePrepareTask menu, boolean allMenusClosing);

    boolean onOpenSubMenu(MoviePrepareTask subMenu);
}
