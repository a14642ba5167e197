package security;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.ALPasswordActivity;

/**
 * Leads to the password-recovery (security question) setup; ALPasswordActivity posts
 * event.SecuritySetFinishEvent once it is saved.
 */
public class SecurityTipHelper {

    public static void showSecuritySetup(BaseActivity activity) {
        // The "setting_secret_guard" mode selects the security-question setup in
        // ALPasswordActivity.
        ALPasswordActivity.start(activity, "setting_secret_guard");
    }
}
