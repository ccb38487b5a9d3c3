/*
 * Executor adapter picked by mode: mode 0 posts to a Handler, and any other mode forwards to a
 * wrapped Executor.
 */
package concurrent;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final int mode;
    public final Object target;

    public HandlerExecutor(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void execute(Runnable command) {
        switch (mode) {
            case 0:
                // Handler.post returns false once its Looper is quitting; that is turned into a
                // RejectedExecutionException.
                if (((Handler) target).post(command)) {
                    return;
                }
                throw new RejectedExecutionException(target + " is shutting down");
            default:
                ((Executor) target).execute(new androidx.activity.TargetRunnable(command, 12));
                return;
        }
    }
}
