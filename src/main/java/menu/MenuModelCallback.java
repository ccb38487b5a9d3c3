package menu;

/** Told when a menu changes mode, e.g. before its overflow opens. */
public interface MenuModelCallback {
    /**
     * The changing menu is passed so that one callback can serve several menus.
     */
    void onModeChanged(MenuModel menu);
}
