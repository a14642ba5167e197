package imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/** Image loading for album covers and shortcut icons (Glide). */
public class BitmapHelper {
    /**
     * Thumbnail edge in pixels, so thumbnails are 192 x 192.
     */
    private static final int ICON_SIZE = 192;

    /** Loads the album's cover (its first file) into the view; a finishing activity loads nothing. */
    public static void loadGroupCover(Context context, GroupEntity group, ImageView view) {
        // Glide.with throws for a destroyed activity, so this returns first and leaves the view
        // unchanged.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        String path = group.getPath();
        if (path == null) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(new File(path)).centerCrop().into(view);
    }

    /** A square thumbnail of the image or video frame; blocks, so not on the main thread of a running UI. */
    public static Bitmap loadBitmap(Context context, ImageEntity image) throws Exception {
        // The application context keeps the request off any activity's lifecycle. get() throws
        // when the load fails.
        return Glide.with(context.getApplicationContext()).asBitmap().load(new File(image.getPath()))
                .centerCrop().submit(ICON_SIZE, ICON_SIZE).get();
    }
}
