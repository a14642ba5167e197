package shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Pins a launcher shortcut that opens this app, with a label and a picture as icon.
 */
public class ShortcutBuilder {
    private final Context context;
    private int type;

    public ShortcutBuilder(Context context) {
        this.context = context;
    }

    /** Kind of shortcut (1 = picture); passed to the app as the "shortcut_type" extra. */
    public void setType(int type) {
        this.type = type;
    }

    /** Throws IllegalStateException when the launcher cannot pin shortcuts. */
    public void create(String label, Bitmap icon) {
        // This is checked before anything is built, and it throws, so callers must be ready to
        // catch it.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            throw new IllegalStateException("pinned shortcuts not supported");
        }
        // getLaunchIntentForPackage returns null when the app has no launcher activity. The
        // fallback still targets this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        // The action is set in both cases because a shortcut intent must carry an action.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("shortcut_type", type);
        // The id joins type and label, so pinning the same pair again reuses the id. For example,
        // type 1 with "Trip" gives "shortcut_1_Trip".
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, "shortcut_" + type + "_" + label)
                .setShortLabel(label)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        }
        ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }
}
