/*
 * Tests that MainThreadHolder reports true on the test thread, which is the main looper's thread
 * under Robolectric, and false on a newly started thread.
 */
package thread;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadHolderTest {
    @Test
    public void onlyTheMainLoopersThreadIsMain() throws Exception {
        MainThreadHolder holder = new MainThreadHolder();
        assertTrue(holder.isMainThread());
        // The array lets the lambda write a result. It starts as true, so reading false proves the
        // worker made the check.
        boolean[] onWorker = {true};
        Thread worker = new Thread(() -> onWorker[0] = holder.isMainThread());
        worker.start();
        // join ensures the worker's write is visible before it is read.
        worker.join();
        assertFalse(onWorker[0]);
    }
}
