package app.gallery.ops;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import tool.app.safe.applocker.R;
import util.AppContext;
import util.ToastUtil;

/**
 * File checks and notices around the gallery operations.
 */
public class FileOperations {

    /** False (with a toast) when there is no target album or every image is already in it. */
    public static boolean checkTargetAlbum(Context context, List<ImageEntity> images, String albumPath) {
        // These cases return false without a toast.
        if (albumPath == null || images == null || images.isEmpty()) {
            return false;
        }
        // Compared as plain strings with each image's parent folder.
        String album = new File(albumPath).getAbsolutePath();
        for (ImageEntity image : images) {
            // One image outside the album is enough to go ahead.
            if (!album.equals(new File(image.getPath()).getParent())) {
                return true;
            }
        }
        ToastUtil.show(context, R.string.images_already_in_album);
        return false;
    }

    /** Lets the system media index see the file's new state. */
    public static void onFileChanged(String path) {
        // The scan is asynchronous; the index may lag behind when this returns.
        MediaScannerConnection.scanFile(AppContext.getInstance().getContext(), new String[]{path}, null, null);
    }

    /** Only still images other than GIFs can be edited. */
    public static boolean isEditable(ImageEntity image) {
        // The suffix check ignores case, so ".GIF" is excluded too.
        return image.isImage() && !image.getPath().toLowerCase().endsWith(".gif");
    }

    /** A new album folder of that name in the app's folder on the primary storage. */
    public static File getFolderFile(String name) {
        // For example, name "Trips" gives <primary storage>/Pictures/AppLock/Trips. Nothing is
        // created here.
        return new File(Environment.getExternalStorageDirectory() + StoragePaths.getRootPath(), name);
    }
}
