package app.search;

/** Marks Resources that already wrap another Resources, so they are not wrapped again. */
public interface WrappedResources {
}
