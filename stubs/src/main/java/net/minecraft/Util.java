// Stand-in for the Minecraft host: the clock and the background executor (which the game can wait on).
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
    private static final ExecutorService BACKGROUND = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> {
        Thread thread = new Thread(task, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    }) {
        @Override public void execute(Runnable task) {
            PENDING.incrementAndGet();
            try {
                super.execute(task);
            } catch (RuntimeException e) {
                PENDING.decrementAndGet();
                throw e;
            }
        }

        @Override protected void afterExecute(Runnable task, Throwable error) { PENDING.decrementAndGet(); }
    };

    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    public static ExecutorService backgroundExecutor() { return BACKGROUND; }

    /**
     * The game's Util has no such idle check; here PENDING rises in execute and falls in
     * afterExecute, so it counts queued and running tasks.
     */
    public static boolean backgroundIdle() { return PENDING.get() == 0; }
}
