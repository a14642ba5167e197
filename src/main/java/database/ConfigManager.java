package database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.gallery.ops.SettingsManager;
import helper.ImageListUtils;
import util.AppContext;

/**
 * The gallery's view of the device's media, read through MediaStore: albums by bucket, places
 * (photos with a location), videos, and the app's own flags per file (favourite, rotation,
 * subtitle) and per album (sort) kept in its SQLite database.
 */
public class ConfigManager {
    /** Group id of the virtual "all images" album. */
    public static int allImagesId = 0;
    static final int FAVORITES_ID = 2;
    static final int VIDEOS_ID = 3;
    public static final int PLACES_ID = 6;

    private static ConfigManager instance;
    private final Context context;
    private final Db db;

    private ConfigManager(Context context) {
        this.context = context;
        db = new Db(context);
    }

    public static synchronized ConfigManager getInstance() {
        Context context = AppContext.getInstance().getContext();
        if (instance == null || instance.context != context) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    // --- MediaStore rows ---

    /** MediaStore's bucket id of a folder. */
    static int bucketIdOf(String folder) {
        return new File(folder).getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
    }

    private static Uri uriOf(boolean image) {
        return image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** Images and/or videos (mediaType 0 both, 1 images, 3 videos) matching the selection, newest first. */
    private List<ImageEntity> query(int mediaType, String selection, String[] args) {
        List<ImageEntity> list = new ArrayList<>();
        if (mediaType != 3) queryInto(list, true, selection, args);
        if (mediaType != 1) queryInto(list, false, selection, args);
        ImageListUtils.sortImages(list, 1, true);
        Map<String, ImageEntity> byPath = new LinkedHashMap<>();
        for (ImageEntity e : list) byPath.put(e.getPath(), e);
        try (Cursor c = db.getReadableDatabase().query("flags", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ImageEntity e = byPath.get(c.getString(0));
                if (e == null) continue;
                e.setFavorite(c.getInt(1) != 0);
                e.setRotation(c.getInt(2));
                e.setSubtitle(c.getString(3));
                e.setSubtitleOffset(c.getLong(4));
                e.setSubtitleIndex(c.getInt(5));
            }
        }
        return list;
    }

    private void queryInto(List<ImageEntity> list, boolean image, String selection, String[] args) {
        String[] projection = {MediaColumns._ID, MediaColumns.DATA, MediaColumns.SIZE, MediaColumns.DATE_TAKEN,
                MediaColumns.DATE_MODIFIED, MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.BUCKET_ID,
                MediaColumns.BUCKET_DISPLAY_NAME, image ? MediaColumns.ORIENTATION : MediaColumns.DURATION};
        try (Cursor c = context.getContentResolver().query(uriOf(image), projection, selection, args,
                MediaColumns.DATE_TAKEN + " DESC")) {
            while (c != null && c.moveToNext()) {
                ImageEntity e = new ImageEntity();
                e.setMediaId(c.getLong(0));
                e.setPath(c.getString(1));
                e.setSize(c.getLong(2));
                e.setLastModified(c.getLong(4) * 1000);
                e.setDateTaken(c.isNull(3) ? e.getLastModified() : c.getLong(3));
                e.setWidth(c.getInt(5));
                e.setHeight(c.getInt(6));
                e.setBucketId(c.getInt(7));
                e.setAlbumId(c.getInt(7));
                e.setBucketName(c.getString(8));
                e.setMediaType(image ? 1 : 3);
                if (image) e.setRotation(c.getInt(9));
                else e.setDuration(c.getLong(9));
                list.add(e);
            }
        } catch (Exception ignored) {
            // No media provider or no permission: an empty gallery.
        }
    }

    public void insertImage(ImageEntity image) {
        Uri uri = context.getContentResolver().insert(uriOf(image.isImage()), ImageRecordFactory.create(image));
        if (uri != null) image.setMediaId(ContentUris.parseId(uri));
        writeFlags(image);
    }

    public void deleteImage(ImageEntity image) {
        context.getContentResolver().delete(uriOf(image.isImage()), MediaColumns.DATA + "=?",
                new String[]{image.getPath()});
        db.getWritableDatabase().delete("flags", "path=?", new String[]{image.getPath()});
    }

    /** Saves the image's own flags: favourite, rotation, subtitle. */
    public void updateImage(ImageEntity image) {
        writeFlags(image);
    }

    public void updateImagePath(ImageEntity image, String oldPath) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.DATA, image.getPath());
        context.getContentResolver().update(uriOf(image.isImage()), values, MediaColumns.DATA + "=?", new String[]{oldPath});
        db.getWritableDatabase().delete("flags", "path=?", new String[]{oldPath});
        writeFlags(image);
    }

    public void updateRotation(ImageEntity image, int rotation) {
        image.setRotation(rotation);
        writeFlags(image);
    }

    /** Sets or clears the favourite flag; returns how many images changed. */
    public int setFavorite(List<ImageEntity> images, boolean favorite) {
        int count = 0;
        for (ImageEntity image : images) {
            if (image.isFavorite() != favorite) {
                image.setFavorite(favorite);
                writeFlags(image);
                count++;
            }
        }
        return count;
    }

    private void writeFlags(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("path", image.getPath());
        values.put("favorite", image.isFavorite() ? 1 : 0);
        values.put("rotation", image.getRotation());
        values.put("subtitle", image.getSubtitle());
        values.put("subtitle_offset", image.getSubtitleOffset());
        values.put("subtitle_index", image.getSubtitleIndex());
        db.getWritableDatabase().insertWithOnConflict("flags", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // --- albums ---

    public int getAlbumId(GroupEntity album) {
        return TextUtils.isEmpty(album.getAlbumPath()) ? album.getBucketId() : bucketIdOf(album.getAlbumPath());
    }

    /** Records a new album (created by copying or moving the first file into it). */
    public void insertAlbum(GroupEntity album) {
        int bucketId = getAlbumId(album);
        album.setId(bucketId);
        album.setBucketId(bucketId);
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucketId);
        values.put("name", album.getBucketName());
        values.put("path", album.getAlbumPath());
        values.put("sort", album.getSort());
        values.put("default_sort", album.getDefaultSort());
        values.put("album_type", album.getAlbumType());
        values.put("image_sort_type", album.getImageSortType());
        values.put("image_sort_desc", album.isImageSortDesc() ? 1 : 0);
        db.getWritableDatabase().insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves the album's own image sort. */
    public void updateGroup(GroupEntity group) {
        int bucketId = group.getBucketId();
        ContentValues values = new ContentValues();
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        SQLiteDatabase w = db.getWritableDatabase();
        if (w.update("albums", values, "bucket_id=?", new String[]{"" + bucketId}) == 0) {
            values.put("bucket_id", bucketId);
            values.put("name", group.getBucketName());
            values.put("path", group.getAlbumPath());
            w.insert("albums", null, values);
        }
    }

    /** Renames the album's folder; returns 1 when renamed, 0 when the name is taken or renaming failed. */
    public int renameAlbum(GroupEntity album, String newName) {
        File dir = new File(album.getAlbumPath());
        File renamed = new File(dir.getParentFile(), newName);
        List<ImageEntity> images = query(0, MediaColumns.BUCKET_ID + "=?", new String[]{"" + album.getBucketId()});
        if (renamed.exists() || !dir.renameTo(renamed)) return 0;
        for (ImageEntity image : images) {
            String oldPath = image.getPath();
            image.setPath(new File(renamed, new File(oldPath).getName()).getAbsolutePath());
            updateImagePath(image, oldPath);
        }
        int bucketId = bucketIdOf(renamed.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucketId);
        values.put("name", newName);
        values.put("path", renamed.getAbsolutePath());
        db.getWritableDatabase().update("albums", values, "bucket_id=?", new String[]{"" + album.getBucketId()});
        album.setId(bucketId);
        album.setBucketId(bucketId);
        album.setBucketName(newName);
        album.setAlbumPath(renamed.getAbsolutePath());
        return 1;
    }

    /** The gallery's folder albums holding media of the type (0 all, 1 images, 3 videos); bucketId 0 = every album. */
    public List<GroupEntity> queryGroups(int bucketId, int mediaType) {
        List<ImageEntity> images = bucketId == 0 ? query(mediaType, null, null)
                : query(mediaType, MediaColumns.BUCKET_ID + "=?", new String[]{"" + bucketId});
        Map<Integer, GroupEntity> groups = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            GroupEntity group = groups.get(image.getBucketId());
            if (group == null) {
                group = new GroupEntity(image.getBucketId(), image.getBucketName());
                group.setBucketId(image.getBucketId());
                group.setAlbumPath(new File(image.getPath()).getParent());
                groups.put(image.getBucketId(), group);
            }
            count(group, image);
        }
        try (Cursor c = db.getReadableDatabase().query("albums", new String[]{"bucket_id", "sort", "default_sort",
                "album_type", "image_sort_type", "image_sort_desc"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                GroupEntity group = groups.get(c.getInt(0));
                if (group == null) continue;
                group.setSort(c.getInt(1));
                group.setDefaultSort(c.getInt(2));
                group.setAlbumType(c.getInt(3));
                group.setImageSortType(c.getInt(4));
                group.setImageSortDesc(c.getInt(5) != 0);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** Adds an image to a group's count, size and date; the first (newest) image is the cover. */
    static void count(GroupEntity group, ImageEntity image) {
        if (group.getCount() == 0) group.setPath(image.getPath());
        group.setCount(group.getCount() + 1);
        group.setSize(group.getSize() + image.getSize());
        group.setLastModify(Math.max(group.getLastModify(), image.getLastModified()));
    }

    // --- images of groups ---

    /** The images of a group of the gallery (a folder, a place or a virtual album), in the group's sort. */
    public List<ImageEntity> getImages(GroupEntity group, int mediaType) {
        List<ImageEntity> images;
        int id = group.getId();
        if (group.getAlbumType() == PLACES_ID) {
            images = new ArrayList<>();
            for (ImageEntity image : getAddressImages()) {
                if (group.getBucketName().equals(image.getAddress())) images.add(image);
            }
        } else if (id == PLACES_ID) {
            images = getAddressImages();
        } else if (id == allImagesId || id == FAVORITES_ID || id == VIDEOS_ID) {
            images = query(id == VIDEOS_ID ? 3 : mediaType, null, null);
            if (id == FAVORITES_ID) {
                List<ImageEntity> favorites = new ArrayList<>();
                for (ImageEntity image : images) if (image.isFavorite()) favorites.add(image);
                images = favorites;
            }
        } else {
            int bucketId = group.getBucketId() != 0 ? group.getBucketId() : id;
            images = query(mediaType, MediaColumns.BUCKET_ID + "=?", new String[]{"" + bucketId});
        }
        SettingsManager settings = SettingsManager.getInstance();
        boolean videos = id == VIDEOS_ID || mediaType == 3;
        if (group.getImageSortType() > 0) {
            ImageListUtils.sortImages(images, group.getImageSortType(), group.isImageSortDesc());
        } else if (videos) {
            ImageListUtils.sortImages(images, settings.getVideoSortType(), settings.isVideoSortDesc());
        } else {
            ImageListUtils.sortImages(images, settings.getPhotoSortType(), settings.isPhotoSortDesc());
        }
        return images;
    }

    public List<ImageGroupEntity> getImageGroups(GroupEntity group, int mediaType) {
        return ImageListUtils.buildImageGroups(getImages(group, mediaType));
    }

    public List<ImageGroupEntity> getImageGroups(GroupEntity group) {
        return getImageGroups(group, 0);
    }

    /** The images of one bucket (0 = all), under date headers. */
    public List<ImageGroupEntity> getImageGroups(int bucketId, int mediaType) {
        GroupEntity group = new GroupEntity(bucketId, null);
        group.setBucketId(bucketId);
        return getImageGroups(group, mediaType);
    }

    public List<ImageEntity> getImagesOfGroups(List<GroupEntity> groups) {
        return filterGroups(groups, 0);
    }

    /** The images (of the media type, 0 = all) of the groups, each marked with its group as album. */
    public List<ImageEntity> filterGroups(List<GroupEntity> groups, int mediaType) {
        LinkedHashSet<ImageEntity> images = new LinkedHashSet<>();
        for (GroupEntity group : groups) {
            for (ImageEntity image : getImages(group, mediaType)) {
                image.setAlbumId(group.getId());
                image.setAlbumName(group.getBucketName());
                images.add(image);
            }
        }
        return new ArrayList<>(images);
    }

    /** Every video, for the video page's slideshow. */
    public List<ImageEntity> getPreviewImages() {
        return getImages(new GroupEntity(VIDEOS_ID, null), 3);
    }

    // --- places ---

    /** The photos that carry a location, each with its place name; a new list the caller may change. */
    public List<ImageEntity> getAddressImages() {
        List<ImageEntity> located = new ArrayList<>();
        Map<String, String> places = new LinkedHashMap<>();
        for (ImageEntity image : query(1, null, null)) {
            double[] latLong = null;
            try {
                latLong = new ExifInterface(image.getPath()).getLatLong();
            } catch (Exception ignored) {
            }
            if (latLong == null) continue;
            String key = String.format(Locale.US, "%.2f,%.2f", latLong[0], latLong[1]);
            String place = places.get(key);
            if (place == null) {
                place = placeName(latLong[0], latLong[1]);
                places.put(key, place);
            }
            image.setAddress(place);
            located.add(image);
        }
        return located;
    }

    /** The locality the geocoder names, else the coordinates. */
    private String placeName(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String name = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                if (name == null) name = address.getCountryName();
                if (name != null) return name;
            }
        } catch (Exception ignored) {
        }
        return String.format(Locale.US, "%.2f, %.2f", latitude, longitude);
    }

    /** One album per place. */
    public List<GroupEntity> getAddressGroups() {
        Map<String, GroupEntity> groups = new LinkedHashMap<>();
        for (ImageEntity image : getAddressImages()) {
            GroupEntity group = groups.get(image.getAddress());
            if (group == null) {
                group = new GroupEntity(image.getAddress().hashCode(), image.getAddress());
                group.setAlbumType(PLACES_ID);
                groups.put(image.getAddress(), group);
            }
            count(group, image);
        }
        return new ArrayList<>(groups.values());
    }

    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            super(context, "gallery.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE flags (path TEXT PRIMARY KEY, favorite INTEGER, rotation INTEGER,"
                    + " subtitle TEXT, subtitle_offset INTEGER, subtitle_index INTEGER)");
            db.execSQL("CREATE TABLE albums (bucket_id INTEGER PRIMARY KEY, name TEXT, path TEXT, sort INTEGER,"
                    + " default_sort INTEGER, album_type INTEGER, image_sort_type INTEGER DEFAULT 0,"
                    + " image_sort_desc INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
