package feature;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Stand-in for the partner apps' multi-image features (collage up to 9 images, stitch up to 18)
 * that the gallery hands the selected images to. Starts nothing.
 */
public class CloudHelper {
    public static void startPrimary(Activity activity, List<ImageEntity> images) {
    }

    public static void startSecondary(Activity activity, List<ImageEntity> images) {
    }
}
