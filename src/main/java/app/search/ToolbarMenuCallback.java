package app.search;

/** A toolbar's menu-item click listener. */
public interface ToolbarMenuCallback {
}
