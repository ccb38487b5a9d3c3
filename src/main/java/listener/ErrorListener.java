package listener;

import app.account.AuthCallbackResult;

/** Told when sign-in fails. */
public interface ErrorListener {
    /**
     * result carries the failure reason from sign-in.
     */
    void onAuthFailed(AuthCallbackResult result);
}
