package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;
import util.AppContext;

/**
 * The database of the private vault and the recycle bin. Each hidden item keeps its path in the
 * vault (or the bin), its original path, its private album ("" = the default folder), the time it
 * was hidden and the time it was put in the bin (0 = not in the bin). Private albums are rows of
 * their own, so an album can exist before it holds anything.
 */
public class GroupDao {
    /** Group id of the vault's default folder, which holds the items without an album. */
    private static final int DEFAULT_FOLDER_ID = 100;
    /**
     * Vault items: hidden (private_time>0) and not in the bin (delete_time=0).
     */
    private static final String VISIBLE = "private_time>0 AND delete_time=0";
    private static GroupDao instance;
    private final Context context;
    private final Db db;

    private GroupDao(Context context) {
        this.context = context;
        db = new Db(context);
    }

    /**
     * Rebuilt whenever AppContext returns a different Context. Synchronized so that concurrent
     * callers share one instance.
     */
    public static synchronized GroupDao getInstance() {
        Context context = AppContext.getInstance().getContext();
        if (instance == null || instance.context != context) {
            instance = new GroupDao(context);
        }
        return instance;
    }

    // --- items ---

    private List<ImageEntity> query(String selection, String[] args, String order) {
        List<ImageEntity> list = new ArrayList<>();
        // Null columns selects every column; getColumnIndexOrThrow throws if a column is absent.
        // The cursor is always closed.
        try (Cursor c = db.getReadableDatabase().query("hidden", null, selection, args, null, null, order)) {
            while (c.moveToNext()) {
                ImageEntity e = new ImageEntity();
                e.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
                e.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                e.setOriginalPath(c.getString(c.getColumnIndexOrThrow("original_path")));
                e.setAlbumName(c.getString(c.getColumnIndexOrThrow("album")));
                e.setBucketId(c.getInt(c.getColumnIndexOrThrow("bucket_id")));
                e.setBucketName(c.getString(c.getColumnIndexOrThrow("bucket_name")));
                e.setMediaType(c.getInt(c.getColumnIndexOrThrow("media_type")));
                e.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                e.setDateTaken(c.getLong(c.getColumnIndexOrThrow("date_taken")));
                e.setLastModified(c.getLong(c.getColumnIndexOrThrow("last_modified")));
                e.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                e.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                e.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
                e.setRotation(c.getInt(c.getColumnIndexOrThrow("rotation")));
                e.setPrivateTime(c.getLong(c.getColumnIndexOrThrow("private_time")));
                e.setDeleteTime(c.getLong(c.getColumnIndexOrThrow("delete_time")));
                e.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
                e.setSubtitleOffset(c.getLong(c.getColumnIndexOrThrow("subtitle_offset")));
                e.setSubtitleIndex(c.getInt(c.getColumnIndexOrThrow("subtitle_index")));
                list.add(e);
            }
        }
        return list;
    }

    /** The vault's items, newest first; onlyWithoutAlbum keeps those of the default folder. */
    public List<ImageEntity> getImages(boolean onlyWithoutAlbum) {
        // album='' matches the default folder, because insertImage never stores a null album.
        return query(onlyWithoutAlbum ? VISIBLE + " AND album=''" : VISIBLE, null, "private_time DESC");
    }

    /** The items of the private album with this name. */
    public List<ImageEntity> getBucketImages(String bucketName) {
        return query(VISIBLE + " AND album=?", new String[]{bucketName}, "private_time DESC");
    }

    public List<ImageEntity> getImagesForGroups(List<GroupEntity> groups) {
        List<ImageEntity> images = new ArrayList<>();
        for (GroupEntity group : groups) {
            // The default folder's id 100 selects the items without an album. Other groups are
            // matched by album name.
            images.addAll(group.getId() == DEFAULT_FOLDER_ID ? getImages(true) : getBucketImages(group.getBucketName()));
        }
        return images;
    }

    /** Every stored item, in the vault or in the bin. */
    public List<ImageEntity> getStoredImages() {
        // Includes rows with private_time 0, which getImages leaves out.
        return query(null, null, null);
    }

    /** The recycle bin, most recently deleted first. */
    public List<ImageEntity> getTrashedImages() {
        return query("delete_time>0", null, "delete_time DESC");
    }

    /** Stores an item moved into the vault or the bin; its album is the path key when one is given. */
    public void insertImage(ImageEntity image) {
        // Precedence: a non-empty path key, then the album name, then "". It is written back so
        // that the entity matches the row.
        String album = !TextUtils.isEmpty(image.getPathKey()) ? image.getPathKey()
                : image.getAlbumName() == null ? "" : image.getAlbumName();
        image.setAlbumName(album);
        ContentValues values = new ContentValues();
        values.put("path", image.getPath());
        values.put("original_path", image.getOriginalPath());
        values.put("album", album);
        values.put("bucket_id", image.getBucketId());
        values.put("bucket_name", image.getBucketName());
        values.put("media_type", image.getMediaType());
        values.put("size", image.getSize());
        values.put("date_taken", image.getDateTaken());
        values.put("last_modified", image.getLastModified());
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        values.put("duration", image.getDuration());
        values.put("rotation", image.getRotation());
        values.put("private_time", image.getPrivateTime());
        values.put("delete_time", image.getDeleteTime());
        values.put("subtitle", image.getSubtitle());
        values.put("subtitle_offset", image.getSubtitleOffset());
        values.put("subtitle_index", image.getSubtitleIndex());
        SQLiteDatabase w = db.getWritableDatabase();
        // path is UNIQUE, so a stored path replaces the old row under a new _id. On failure the
        // insert returns -1, and that becomes the record id.
        image.setRecordId(w.insertWithOnConflict("hidden", null, values, SQLiteDatabase.CONFLICT_REPLACE));
        // An album row is created with its first item; the default folder never gets a row.
        if (!album.isEmpty()) addGroup(album);
    }

    /** Saves the item's subtitle and rotation. */
    public void updateImage(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("subtitle", image.getSubtitle());
        values.put("subtitle_offset", image.getSubtitleOffset());
        values.put("subtitle_index", image.getSubtitleIndex());
        values.put("rotation", image.getRotation());
        // Rows are matched by path, not by record id.
        update(values, image.getPath());
    }

    public void updateRotation(ImageEntity image, int rotation) {
        ContentValues values = new ContentValues();
        values.put("rotation", rotation);
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        update(values, image.getPath());
    }

    private int update(ContentValues values, String path) {
        return db.getWritableDatabase().update("hidden", values, "path=?", new String[]{path});
    }

    public void deleteByPath(String path) {
        db.getWritableDatabase().delete("hidden", "path=?", new String[]{path});
    }

    /** Puts vault items in the bin (now as delete time) or takes them out of it. */
    public void setTrashed(List<ImageEntity> images, boolean trashed) {
        // One timestamp for the whole batch; 0 takes the items out of the bin.
        long time = trashed ? System.currentTimeMillis() : 0;
        for (ImageEntity image : images) {
            image.setDeleteTime(time);
            ContentValues values = new ContentValues();
            values.put("delete_time", time);
            update(values, image.getPath());
        }
    }

    /** Moves the items into the private album with this name ("" = the default folder); true if any moved. */
    public boolean moveToAlbum(List<ImageEntity> images, String albumName) {
        int count = 0;
        for (ImageEntity image : images) {
            ContentValues values = new ContentValues();
            values.put("album", albumName);
            // Counts matched rows. The entity's album is set even when no row matched.
            count += update(values, image.getPath());
            image.setAlbumName(albumName);
        }
        return count > 0;
    }

    /** The items of a renamed album follow it to the new name. */
    public boolean renameImages(List<ImageEntity> images, String name) {
        // Moves only the items; renameGroup renames the album row.
        return moveToAlbum(images, name);
    }

    // --- private albums ---

    /** The private albums with their counts and covers; withDefaultFolder puts a non-empty default folder first. */
    public List<GroupEntity> getGroups(boolean withDefaultFolder) {
        List<GroupEntity> groups = new ArrayList<>();
        if (withDefaultFolder) {
            List<ImageEntity> images = getImages(true);
            if (!images.isEmpty()) {
                // The default folder comes first and only when it holds items. Albums follow in
                // _id order, including empty ones.
                groups.add(toGroup(new GroupEntity(DEFAULT_FOLDER_ID, context.getString(R.string.default_folder)), images));
            }
        }
        try (Cursor c = db.getReadableDatabase().query("albums", new String[]{"_id", "name", "image_sort_type",
                "image_sort_desc"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                GroupEntity group = new GroupEntity(c.getInt(0), c.getString(1));
                group.setImageSortType(c.getInt(2));
                group.setImageSortDesc(c.getInt(3) != 0);
                groups.add(toGroup(group, getBucketImages(group.getBucketName())));
            }
        }
        return groups;
    }

    private static GroupEntity toGroup(GroupEntity group, List<ImageEntity> images) {
        group.setCount(images.size());
        long size = 0;
        for (ImageEntity image : images) {
            size += image.getSize();
            // Latest private_time, starting from the group's current value.
            group.setLastModify(Math.max(group.getLastModify(), image.getPrivateTime()));
        }
        group.setSize(size);
        // The cover is the first item, which is the newest because of the private_time DESC order.
        if (!images.isEmpty()) group.setPath(images.get(0).getPath());
        return group;
    }

    /** Adds a private album; a name that exists already is left as it is. */
    public void addGroup(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // name is UNIQUE, so an existing album keeps its row and its sort settings.
        db.getWritableDatabase().insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Drops the album rows of these groups that no longer hold any item. */
    public void removeGroups(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            // Checks every hidden row, bin included, so an album whose items sit in the bin is
            // kept.
            db.getWritableDatabase().delete("albums", "name=? AND NOT EXISTS (SELECT 1 FROM hidden WHERE album=?)",
                    new String[]{group.getBucketName(), group.getBucketName()});
        }
    }

    public void renameGroup(GroupEntity group, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Renames only the album row; renameImages moves its items.
        db.getWritableDatabase().update("albums", values, "name=?", new String[]{group.getBucketName()});
        group.setBucketName(name);
    }

    /** Saves the album's own image sort. */
    public void update(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        // The album is found by name, so it must not be renamed between reading and saving.
        db.getWritableDatabase().update("albums", values, "name=?", new String[]{group.getBucketName()});
    }

    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            // Version 1 with an empty onUpgrade, so the schema is built only by onCreate.
            super(context, "privacy.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE hidden (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE,"
                    + " original_path TEXT, album TEXT NOT NULL DEFAULT '', bucket_id INTEGER, bucket_name TEXT,"
                    + " media_type INTEGER, size INTEGER, date_taken INTEGER, last_modified INTEGER, width INTEGER,"
                    + " height INTEGER, duration INTEGER, rotation INTEGER, private_time INTEGER DEFAULT 0,"
                    + " delete_time INTEGER DEFAULT 0, subtitle TEXT, subtitle_offset INTEGER, subtitle_index INTEGER)");
            // The AUTOINCREMENT table creates sqlite_sequence, which the insert below needs. The
            // first album gets _id 1001.
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE,"
                    + " image_sort_type INTEGER DEFAULT 0, image_sort_desc INTEGER DEFAULT 0)");
            // Album ids start above the fixed group ids (100 = the default folder).
            db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('albums', 1000)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
