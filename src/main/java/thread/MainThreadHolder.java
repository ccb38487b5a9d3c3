/*
 * Delegates the main-thread test to the MainThreadChecker that each holder creates.
 */
package thread;

import common.AppLogger;

public final class MainThreadHolder extends AppLogger {
	public static volatile MainThreadHolder instance;
	public final MainThreadChecker checker = new MainThreadChecker();

	public final boolean isMainThread() {
		return checker.isMainThread();
	}
}
