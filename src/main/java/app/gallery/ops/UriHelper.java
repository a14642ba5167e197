package app.gallery.ops;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Uris of gallery files for other apps.
 */
public class UriHelper {

    /** The file's MediaStore uri when it is indexed there, else its file uri. */
    public static Uri getShareUri(Context context, String path) {
        Uri uri = getContentUri(context, path);
        // Falls back to a file uri for files not in MediaStore.
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    /** The MediaStore uri of the file, or null when it is not indexed. */
    public static Uri getContentUri(Context context, String path) {
        // Searches the "external" volume only.
        Uri files = MediaStore.Files.getContentUri("external");
        // Matches the exact stored path, and the first row wins.
        try (Cursor cursor = context.getContentResolver().query(files,
                new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{path}, null)) {
            // The query may return a null cursor, which is treated as not indexed.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        }
        return null;
    }

    public static boolean canWrite(String path) {
        // A null path gives false, not an exception.
        return path != null && new File(path).canWrite();
    }
}
