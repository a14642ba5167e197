/*
 * Rebuilds an in-memory SQLite table from the media files on disk at every query and answers every
 * call from it. Unlike Android's MediaStore, it indexes only the Pictures, DCIM and Movies
 * folders, and a row exists only while its file does. Ids live in a static map for the process
 * only.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Android's MediaStore content provider, which Robolectric lacks. It answers queries on
 * MediaStore.Images, MediaStore.Video and MediaStore.Files (projection, selection with args, sort
 * order) from the real image and video files in the device's Pictures, DCIM and Movies folders:
 * real names, sizes, dates and pixel sizes, bucket id/name from the parent folder. Deleting rows
 * deletes their files, updating _data moves the file, other updated columns are kept per file.
 * Registered by the tests and the start command:
 * {@code Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY)}.
 */
public class MediaStoreStub extends ContentProvider {
    private static final String[] COLUMNS = {MediaColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME,
            MediaColumns.SIZE, MediaColumns.DATE_ADDED, MediaColumns.DATE_MODIFIED, MediaColumns.DATE_TAKEN,
            MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.ORIENTATION, MediaColumns.DURATION,
            MediaColumns.BUCKET_ID, MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE};
    private static final Map<String, Long> ids = new HashMap<>();
    private static final Map<String, ContentValues> changes = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        SQLiteDatabase db = snapshot(uri);
        try (Cursor c = db.query("media", projection, where(uri, selection), selectionArgs, null, null, sortOrder)) {
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = c.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : type == Cursor.FIELD_TYPE_NULL ? null : c.getString(i);
                }
                result.addRow(row);
            }
            return result;
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while Android's MediaStore answers item uris with the item's MIME
        // type.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString(MediaColumns.DATA);
        // Without a _data path nothing is kept and null is returned. Otherwise the values are only
        // recorded against the path, and no row shows in queries until a media file exists there
        // in a scanned folder. Android creates the row at insert.
        if (path == null) return null;
        ContentValues kept = new ContentValues(values);
        kept.remove(MediaColumns.DATA);
        kept.remove(MediaColumns._ID);
        changes.put(path, kept);
        return ContentUris.withAppendedId(uri, idOf(path));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> paths = matching(uri, selection, selectionArgs);
        for (String path : paths) {
            new File(path).delete();
            changes.remove(path);
        }
        return paths.size();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> paths = matching(uri, selection, selectionArgs);
        for (String path : paths) {
            ContentValues kept = changes.get(path);
            if (kept == null) kept = new ContentValues();
            kept.putAll(values);
            String newPath = kept.getAsString(MediaColumns.DATA);
            kept.remove(MediaColumns.DATA);
            changes.put(path, kept);
            if (newPath != null && !newPath.equals(path)) {
                File to = new File(newPath);
                // A file the app already moved or copied there stays as it is.
                if (!to.exists()) {
                    to.getParentFile().mkdirs();
                    new File(path).renameTo(to);
                }
                changes.put(newPath, changes.remove(path));
                ids.put(newPath, ids.remove(path));
            }
        }
        return paths.size();
    }

    private List<String> matching(Uri uri, String selection, String[] selectionArgs) {
        List<String> paths = new ArrayList<>();
        try (Cursor c = query(uri, new String[]{MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /** The uri's media type and id as a condition joined to the caller's selection. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String where = segments.contains("images") ? "media_type=1" : segments.contains("video") ? "media_type=3" : "1";
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) where += " AND _id=" + last;
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    /** An in-memory table of the media files as they are on disk now. */
    private SQLiteDatabase snapshot(Uri uri) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        StringBuilder create = new StringBuilder("CREATE TABLE media (");
        for (int i = 0; i < COLUMNS.length; i++) {
            String name = COLUMNS[i];
            boolean text = name.equals(MediaColumns.DATA) || name.equals(MediaColumns.DISPLAY_NAME)
                    || name.equals(MediaColumns.BUCKET_DISPLAY_NAME) || name.equals(MediaColumns.MIME_TYPE);
            create.append(i == 0 ? "" : ", ").append(name).append(text ? " TEXT" : " INTEGER");
        }
        db.execSQL(create.append(")").toString());
        String[] dirs = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES};
        for (String dir : dirs) {
            addFiles(db, Environment.getExternalStoragePublicDirectory(dir));
        }
        return db;
    }

    private void addFiles(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(db, file);
                continue;
            }
            String mime = mimeOf(file.getName());
            if (mime == null) continue;
            String path = file.getAbsolutePath();
            File parent = file.getParentFile();
            ContentValues row = new ContentValues();
            row.put(MediaColumns._ID, idOf(path));
            row.put(MediaColumns.DATA, path);
            row.put(MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaColumns.SIZE, file.length());
            // Both dates come from the file's modification time, while Android sets date_added
            // when it first indexes the file.
            row.put(MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(MediaColumns.DATE_TAKEN, file.lastModified());
            row.put(MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put(MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
            row.put(MediaColumns.MIME_TYPE, mime);
            // Always 0 here, while Android's MediaStore takes an image's orientation from its EXIF
            // data.
            row.put(MediaColumns.ORIENTATION, 0);
            boolean image = mime.startsWith("image/");
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, image ? 1 : 3);
            if (image) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(file)) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (Exception ignored) {
                }
                row.put(MediaColumns.WIDTH, Math.max(options.outWidth, 0));
                row.put(MediaColumns.HEIGHT, Math.max(options.outHeight, 0));
            } else {
                readVideo(path, row);
            }
            ContentValues changed = changes.get(path);
            if (changed != null) {
                for (String key : changed.keySet()) {
                    if (row.containsKey(key)) row.put(key, changed.getAsString(key));
                }
            }
            db.insert("media", null, row);
        }
    }

    /** Under Robolectric the retriever knows no real file; whatever it cannot read stays 0. */
    private static void readVideo(String path, ContentValues row) {
        long duration = 0;
        int width = 0;
        int height = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (Exception ignored) {
        }
        row.put(MediaColumns.DURATION, duration);
        row.put(MediaColumns.WIDTH, width);
        row.put(MediaColumns.HEIGHT, height);
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    private static long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            while (ids.containsValue(id)) id++;
            ids.put(path, id);
        }
        return id;
    }

    private static String mimeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
            case "heic":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "webm":
            case "mkv":
                return "video/" + ext;
            case "mov":
                return "video/quicktime";
            default:
                return null;
        }
    }
}
