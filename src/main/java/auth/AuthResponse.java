package auth;

import app.account.AuthResult;

/**
 * The answer to a mail-account login: the result, and on success (or an expired platform token)
 * the master token, the platform whose token was taken and that token.
 */
public final class AuthResponse {
    /**
     * Always the result passed in; the three strings are null from the two-argument constructor.
     */
    public final AuthResult result;
    public final String masterToken;
    public final String platform;
    public final String platformToken;

    /** A result that carries no token; the int does not change the response. */
    public AuthResponse(AuthResult result, int n) {
        this(result, null, null, null);
    }

    /**
     * Values are kept as given; nothing checks them against the result.
     */
    public AuthResponse(AuthResult result, String masterToken, String platform, String platformToken) {
        this.result = result;
        this.masterToken = masterToken;
        this.platform = platform;
        this.platformToken = platformToken;
    }
}
