/*
 * Tests HandlerExecutor with a Handler and with a plain Executor as its target. The runs field
 * counts how many times a command has run.
 */
package concurrent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerExecutorTest {
    int runs;

    @Test
    public void commandRunsOnTheHandlersLooper() {
        // The command is only posted, so it does not run until the main looper is idled on the
        // next lines.
        new HandlerExecutor(new Handler(Looper.getMainLooper()), 0).execute(() -> runs++);
        assertEquals(0, runs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs);
    }

    @Test
    public void quittingLooperRejectsTheCommand() {
        HandlerThread thread = new HandlerThread("quit");
        thread.start();
        Looper looper = thread.getLooper();
        // Once the looper has quit, the handler refuses new messages, and execute must surface
        // that as RejectedExecutionException.
        looper.quit();
        assertThrows(RejectedExecutionException.class, () -> new HandlerExecutor(new Handler(looper), 0).execute(() -> runs++));
    }

    @Test
    public void delegatedCommandThatThrowsIsLoggedNotPassedOn() {
        Executor direct = Runnable::run;
        // The direct executor runs the command inline. runs reaching 1 while no exception escapes
        // execute shows the throw was caught inside HandlerExecutor.
        new HandlerExecutor(direct, 1).execute(() -> {
            runs++;
            throw new RuntimeException("boom");
        });
        assertEquals(1, runs);
    }
}
