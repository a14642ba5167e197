package app.confirm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.lock.activity.VaultActivity;

/**
 * Follow-up offered after pictures were hidden: open the vault that now holds them.
 */
public class ConfirmActions {

    public static void openVault(Context context) {
        Intent intent = new Intent(context, VaultActivity.class);
        // A non-Activity context has no task to start the activity in, so NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
