package task;

import android.os.Handler;
import android.os.Looper;

import app.executor.ExecutorPool;
import taskitem.FileTask;

/**
 * Runs FileTasks one after another on a background thread and reports each one's result on the
 * main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void submit(FileTask task) {
        // The executor is serial, so tasks never overlap. A second task waits until the first has
        // finished.
        ExecutorPool.getSerialExecutor().execute(() -> {
            int success = task.execute();
            // The result is posted to the main looper only after every item has run.
            mainHandler.post(() -> task.finish(success));
        });
    }
}
