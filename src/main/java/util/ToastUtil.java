package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers include pool threads, so the toast is always shown from the main Looper.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        // The application context keeps a posted toast from holding on to an activity.
        Context appContext = context.getApplicationContext();
        Runnable toast = () -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once; elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN.post(toast);
        }
    }
}
