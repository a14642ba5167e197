package app.gallery.ops;

import app.lock.prefs.AppLockerPreferences;

/**
 * The stored lock credentials (the app-lock password kept by AppLockerPreferences); the vault
 * accepts files only once one is set.
 */
public class AccountManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    /** The password of the current lock mode (1000 four-digit PIN, 2000 pattern, 3000 six-digit PIN). */
    public String getPrimaryCredential() {
        return getPassword(AppLockerPreferences.getInstance().getPasswordModel());
    }

    /** The password of the second lock mode, empty when none is set. */
    public String getSecondaryCredential() {
        return getPassword(AppLockerPreferences.getInstance().getPasswordModelSub());
    }

    private String getPassword(int model) {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        // Each lock mode reads its own stored password.
        switch (model) {
            case 1000:
                return prefs.getSaveNumberPassword();
            case 2000:
                return prefs.getSavePatternPassword();
            case 3000:
                return prefs.getSaveNumberPassword6();
            // An unknown or unset mode gives an empty string, not null, so callers can test
            // isEmpty().
            default:
                return "";
        }
    }
}
