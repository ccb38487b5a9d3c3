package listener;

import app.account.AuthCallbackResult;

/** Told the result of sign-in: the game starts on success. */
public interface ResultListener {
    void onAuthFailed(AuthCallbackResult result);

    /**
     * The success path: starts the game's auth thread.
     */
    void startAuthThread();
}
