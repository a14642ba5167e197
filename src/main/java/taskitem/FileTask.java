package taskitem;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import taskcallback.TaskCallback;
import taskdata.DefaultTaskConfig;
import taskdata.TaskData;

import com.prisario.gallery.entity.ImageEntity;

/**
 * A batch of file operations. TaskExecutor runs it on a background thread: for each item the
 * callback prepares it, the file operation runs and the callback hears the result; the completion
 * listener then gets the success count on the main thread.
 */
public class FileTask {
    private final Context context;
    private final List<TaskItem<? extends TaskData>> items;
    private DefaultTaskConfig config;
    private boolean privateTarget;
    private TaskCallback callback;
    private CompletionListener completionListener;

    public FileTask(Context context, List<TaskItem<? extends TaskData>> items) {
        this.context = context;
        this.items = items;
    }

    public FileTask setConfig(DefaultTaskConfig config) {
        this.config = config;
        return this;
    }

    /** Targets are in the private vault / recycle bin: their folder gets a .nomedia file. */
    public void setPrivateTarget(boolean privateTarget) {
        this.privateTarget = privateTarget;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /** Runs every item on the calling (background) thread; returns the success count. */
    public int execute() {
        int success = 0;
        for (TaskItem<? extends TaskData> item : items) {
            if (callback != null) {
                // Items are prepared first because they read the target path set in onPrepareItem.
                callback.onPrepareItem(context, item);
            }
            // A failed item does not stop the batch. The remaining items still run.
            boolean done = item.execute();
            if (done) {
                success++;
                // The .nomedia file is written only after a successful item, into its target's
                // folder.
                if (privateTarget) {
                    addNoMedia(item);
                }
            }
            if (callback != null) {
                // This is called for failed items too, with done set to false.
                callback.onItemFinished(context, item, done);
            }
        }
        return success;
    }

    /** Tells the completion listener; called on the main thread. */
    public void finish(int successCount) {
        if (completionListener != null) {
            // The listener gets the whole item list and the count, but not which items failed.
            completionListener.onTaskFinished(items, successCount);
        }
    }

    private static void addNoMedia(TaskItem<? extends TaskData> item) {
        // Only an ImageEntity carries a target path.
        if (!(item.getData() instanceof ImageEntity)) {
            return;
        }
        String target = ((ImageEntity) item.getData()).getTargetPath();
        try {
            // createNewFile returns false if the file already exists. An IOException is ignored,
            // so a missing .nomedia never fails the item.
            new File(new File(target).getParentFile(), ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
    }

    public interface CompletionListener {
        void onTaskFinished(List<TaskItem<? extends TaskData>> items, int successCount);
    }
}
