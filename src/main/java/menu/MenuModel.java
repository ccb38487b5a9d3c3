package menu;

/** A menu and the callback told of its mode changes. */
public class MenuModel {
    /**
     * Null until set.
     */
    public MenuModelCallback callback;
}
