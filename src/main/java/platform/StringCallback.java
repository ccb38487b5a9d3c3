package platform;

/** Receives a status message string. */
public interface StringCallback {
    /**
     * Receives free-form status strings for logging.
     */
    void onResult(String message);
}
