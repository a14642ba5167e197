/*
 * Lazily builds three shared executors on first request, each guarded by a check, then a lock on
 * the class, then a second check. One is a pool of five threads; the other two each have a single
 * worker on a SerialTaskQueue. Tasks on a single-worker executor therefore run one after another,
 * and the two serial executors don't wait on each other.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPool {

    private static Executor threadPool;
    private static Executor sequentialExecutor;
    private static Executor serialExecutor;

    public static Executor getThreadPool() {
        if (threadPool == null) {
            synchronized (ExecutorPool.class) {
                if (threadPool == null) {
                    // Core and maximum sizes are both five and the queue has no bound, so extra
                    // tasks wait in line. The one-second keep-alive does not shrink these core
                    // threads.
                    threadPool = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return threadPool;
    }

    public static Executor getSequentialExecutor() {
        if (sequentialExecutor == null) {
            synchronized (ExecutorPool.class) {
                if (sequentialExecutor == null) {
                    sequentialExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                            new SerialTaskQueue());
                }
            }
        }
        return sequentialExecutor;
    }

    public static Executor getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (ExecutorPool.class) {
                if (serialExecutor == null) {
                    serialExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                            new SerialTaskQueue());
                }
            }
        }
        return serialExecutor;
    }
}
