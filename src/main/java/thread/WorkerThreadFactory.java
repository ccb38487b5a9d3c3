package thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Names the pool's threads arch_disk_io_0, arch_disk_io_1, ... in creation order.
public final class WorkerThreadFactory implements ThreadFactory {
	/**
	 * Atomic, so threads made concurrently still get distinct numbers starting at 0.
	 */
	private final AtomicInteger count = new AtomicInteger(0);

	@Override
	public final Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setName("arch_disk_io_" + count.getAndIncrement());
		return thread;
	}
}
