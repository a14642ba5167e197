package app.executor;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The unbounded FIFO work queue of ExecutorPool's single-thread executors, so tasks run one at a
 * time in the order given.
 */
public class SerialTaskQueue extends LinkedBlockingQueue<Runnable> {

    /**
     * The capacity is Integer.MAX_VALUE, so tasks queue up rather than being refused.
     */
    public SerialTaskQueue() {
    }
}
