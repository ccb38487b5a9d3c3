/*
 * Immutable value pairing a nonzero status with the wait in milliseconds before the next request.
 * equals, hashCode and toString cover both fields, passing the status through static helpers and
 * using the wait directly.
 */
package app.transport;

import androidx.fragment.app.p1;

import com.android.billingclient.api.s_2;

public final class BackendResponse {

    public final int status;

    public final long nextRequestWaitMillis;

    // A status of 0 means no status was given.
    public BackendResponse(int status, long nextRequestWaitMillis) {
        // Rejecting zero means every instance carries a given status; it is reported as a
        // NullPointerException.
        if (status == 0) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != this) {
            if (!(other instanceof BackendResponse)) return false;
            else {
                BackendResponse target = (BackendResponse) other;
                // The same object is equal at once; otherwise the status check must pass and the
                // waits must match exactly.
                return !p1.d(this.status, target.status) ? false : this.nextRequestWaitMillis == target.nextRequestWaitMillis;
            }
        } else return true;
    }

    @Override
    public final int hashCode() {
        // The wait is folded to an int by XORing its high and low 32 bits, e.g. 0x100000002 folds
        // to 1 ^ 2 = 3, and that is XORed with the status term.
        int hash = (p1.f(this.status) ^ 1000003) * 1000003;
        long waitMillis = this.nextRequestWaitMillis;
        return hash ^ ((int)(waitMillis ^ (waitMillis >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BackendResponse{status=");
        sb.append(s_2.l(this.status));
        sb.append(", nextRequestWaitMillis=");
        sb.append(this.nextRequestWaitMillis);
        sb.append("}");
        return sb.toString();
    }
}
