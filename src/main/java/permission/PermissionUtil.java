/*
 * Runs the runtime permission flow. requestPermissions either asks the system directly or first
 * shows a rationale PopupDialog whose buttons ask or report a denial. onRequestPermissionsResult,
 * fed by the activity's result callback, splits the answer into granted and denied lists. Results
 * reach the receiver only when it implements PermissionListener; any other receiver is ignored.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialogs.PopupDialog;
import tool.app.safe.applocker.R;

/**
 * Runtime permissions: check, request (with an optional rationale dialog first) and hand the
 * system's answer to the receiving PermissionListener.
 */
public class PermissionUtil {

    /**
     * True only when every permission is granted; an empty list gives true, and the first missing
     * one ends the check.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rationale dialog is shown only when the system says one is due (after an earlier
     * denial); declining it reports the permissions as denied.
     */
    public static void requestPermissions(PermissionRequest request) {
        Activity activity = request.activity;
        PopupDialog.PopupBuilder dialog = request.dialog;
        // With no dialog, or when no permission needs a rationale, the system prompt is shown at
        // once.
        if (dialog == null || !shouldShowRationale(activity, request.permissions)) {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            return;
        }
        // Fills in defaults only for what the caller left null: a generic message when neither
        // title nor message is set, and OK and Cancel labels; the caller's builder object is
        // changed in place.
        if (dialog.title == null && dialog.message == null) {
            dialog.message = activity.getString(R.string.permission_rationale_message);
        }
        if (dialog.positiveText == null) dialog.positiveText = activity.getString(R.string.ok);
        if (dialog.negativeText == null) dialog.negativeText = activity.getString(R.string.cancel);
        // Both listeners replace any the caller set on the builder.
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            }
        };
        dialog.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                // A denial on the dialog is reported only when the activity itself is a
                // PermissionListener, and it lists every requested permission.
                if (activity instanceof PermissionListener) {
                    ((PermissionListener) activity).onPermissionsDenied(request.requestCode,
                            Arrays.asList(request.permissions));
                }
            }
        };
        PopupDialog.show(activity, dialog);
    }

    private static boolean shouldShowRationale(Activity activity, String[] perms) {
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog for the whole
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) return true;
        }
        return false;
    }

    /** Granted and denied permissions are reported separately, each only when there are some. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        if (!(receiver instanceof PermissionListener)) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Bounded by both lengths, so arrays of unequal length cannot overrun and an empty result
        // reports nothing; for example [CAMERA, STORAGE] with [GRANTED, DENIED] gives granted
        // [CAMERA] and denied [STORAGE].
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        PermissionListener listener = (PermissionListener) receiver;
        // Granted is reported before denied, so a partly granted request triggers both calls in
        // that order.
        if (!granted.isEmpty()) listener.onPermissionsGranted(requestCode, granted);
        if (!denied.isEmpty()) listener.onPermissionsDenied(requestCode, denied);
    }

    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
