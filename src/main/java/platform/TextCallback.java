package platform;

/** Receives a status message string. */
public interface TextCallback {
    /**
     * Called with short status strings such as "HideKeyBoard".
     */
    void onResult(String message);
}
