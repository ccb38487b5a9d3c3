package callback;

/**
 * Receives the result of a background request.
 */
public interface ResultCallback {
    /**
     * result is declared as Object, so receivers check or cast it.
     */
    void onResult(Object result);
}
