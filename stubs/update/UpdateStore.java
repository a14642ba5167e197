package update;

import android.content.Context;

/**
 * Stand-in for the app store's in-app update service, which cannot be had here: it always answers
 * that no newer version exists (the callback still runs).
 */
public class UpdateStore {

    public interface Callback {
        void onResult(boolean updateAvailable);
    }

    public static void checkForUpdate(Context context, Callback callback) {
        callback.onResult(false);
    }
}
