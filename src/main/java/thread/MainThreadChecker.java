/*
 * Tells whether the caller runs on the thread of the main Looper, by comparing thread identities.
 */
package thread;

import common.AppLogger;

import android.os.Looper;

import java.util.concurrent.Executors;

public final class MainThreadChecker extends AppLogger {
	public final Object lock = new Object();
	
	public final boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public MainThreadChecker() {
		Executors.newFixedThreadPool(4, new WorkerThreadFactory());
	}
}
