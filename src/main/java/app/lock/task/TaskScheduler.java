package app.lock.task;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

/**
 * Runs tasks on the main thread after a delay. A tagged task replaces the pending one with the
 * same tag.
 */
public class TaskScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void schedule(String tag, Runnable runnable, long delayMs) {
        // Removal goes by token, so only tagged tasks are replaced. Tasks with a null tag are
        // never cancelled here, and each one runs.
        if (tag != null) HANDLER.removeCallbacksAndMessages(tag);
        // HandlerCompat supplies the token overload of postDelayed on API levels that lack it.
        HandlerCompat.postDelayed(HANDLER, runnable, tag, delayMs);
    }
}
