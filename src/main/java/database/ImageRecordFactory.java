package database;

import android.content.ContentValues;
import android.provider.MediaStore.MediaColumns;

import com.prisario.gallery.entity.ImageEntity;

/** The MediaStore row of an image put (back) into the gallery. */
public class ImageRecordFactory {

    public static ContentValues create(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DATA, image.getPath());
        values.put(MediaColumns.DISPLAY_NAME, image.getDisplayName());
        values.put(MediaColumns.SIZE, image.getSize());
        values.put(MediaColumns.DATE_TAKEN, image.getDateTaken());
        values.put(MediaColumns.DATE_MODIFIED, image.getLastModified() / 1000);
        values.put(MediaColumns.WIDTH, image.getWidth());
        values.put(MediaColumns.HEIGHT, image.getHeight());
        return values;
    }
}
