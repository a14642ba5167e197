package taskcallback;

import android.content.Context;

import taskdata.TaskData;
import taskitem.TaskItem;

/**
 * Per-item hooks of a FileTask, called on its background thread: before the item's file operation
 * (to set its target) and after it.
 */
public interface TaskCallback {

    /**
     * This runs before the item executes, so the target path set here is the one the item uses.
     */
    void onPrepareItem(Context context, TaskItem<? extends TaskData> item);

    /**
     * success is the item's own result and is passed even on failure.
     */
    void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success);
}
