package update;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.lock.prefs.AppLockerPreferences;
import common.AppInstallUtil;
import tool.app.safe.applocker.R;
import util.ToastUtil;

/**
 * App update check against the app store (UpdateStore), the "hide update reminder" setting and
 * the listeners that show the "new version" flag.
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Starts as "no update", so addListener always has a result to hand over.
     */
    private UpdateEvent lastEvent = new UpdateEvent(false);

    public interface Listener {
        void onUpdate(UpdateEvent event);
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** The listener gets the last known result at once, then every later one. */
    public void addListener(Context context, Listener listener) {
        listeners.add(listener);
        listener.onUpdate(lastEvent);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setHideReminder(boolean hide) {
        AppLockerPreferences.getInstance().putBoolean("hide_update_reminder", hide);
    }

    public boolean isHideReminder() {
        // Defaults to false, so the reminder shows until the user turns it off.
        return AppLockerPreferences.getInstance().getBoolean("hide_update_reminder", false);
    }

    /** Asks the store; a newer version opens the store page, otherwise the user is told it is up to date. */
    public void checkUpdate(Context context) {
        UpdateStore.checkForUpdate(context, available -> {
            lastEvent = new UpdateEvent(available);
            // Iterates a copy so a listener may remove itself inside onUpdate.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onUpdate(lastEvent);
            }
            if (available) {
                // The hide setting is not consulted here, so a manual check opens the store page
                // whenever a newer version exists.
                AppInstallUtil.openMarket(context, AppInstallUtil.getMarketUri(context.getPackageName()));
            } else {
                ToastUtil.show(context, R.string.update_latest_version);
            }
        });
    }
}
