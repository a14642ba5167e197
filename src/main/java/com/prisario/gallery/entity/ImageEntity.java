/*
 * Models one gallery or vault item as a bag of fields that can travel in a parcel. Several flags
 * are derived from those fields: a positive privateTime marks a vault item, a positive deleteTime
 * marks a trashed one, and any mediaType except 3 counts as an image. Equality and hashing use the
 * path only, so two entities with different metadata but the same path count as equal. copy() goes
 * through a parcel, so the parcel constructor and writeToParcel must list the same fields in the
 * same order.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import taskdata.TaskData;

/**
 * One image or video: a row of the gallery (MediaStore) or of the private vault / recycle bin.
 * Equal when the paths are equal.
 */
public class ImageEntity implements Parcelable, TaskData {
    private long recordId;
    private long mediaId;
    private String path;
    private long size;
    private long dateTaken;
    private long lastModified;
    private int bucketId;
    private String bucketName;
    private int albumId;
    private String albumName;
    /** 1 image, 3 video (MediaStore media types). */
    private int mediaType = 1;
    private long duration;
    private int width;
    private int height;
    private int rotation;
    private String address;
    private boolean favorite;
    private String targetPath;
    /**
     * When set, it names the item in getDisplayName; setRestorePath writes the same field.
     */
    private String originalPath;
    /**
     * Any positive value makes isPrivate true.
     */
    private long privateTime;
    private String pathKey;
    /**
     * Any positive value makes isTrashed and isDeletable true.
     */
    private long deleteTime;
    /**
     * VideoPlayActivity checks this path on every tick and reloads its cues when it changes.
     */
    private String subtitle;
    /**
     * Milliseconds added to the playback position before the cue lookup.
     */
    private long subtitleOffset;
    private int subtitleIndex;

    /**
     * Numbers start at 0 and strings at null, except mediaType, which starts as an image.
     */
    public ImageEntity() {
    }

    /**
     * Reads all fields in writeToParcel's order; copy() depends on this matching exactly.
     */
    protected ImageEntity(Parcel in) {
        recordId = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModified = in.readLong();
        bucketId = in.readInt();
        bucketName = in.readString();
        albumId = in.readInt();
        albumName = in.readString();
        mediaType = in.readInt();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        address = in.readString();
        // The boolean is read back from an int; any non-zero value means favourite.
        favorite = in.readInt() != 0;
        targetPath = in.readString();
        originalPath = in.readString();
        privateTime = in.readLong();
        pathKey = in.readString();
        deleteTime = in.readLong();
        subtitle = in.readString();
        subtitleOffset = in.readLong();
        subtitleIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor.
        dest.writeLong(recordId);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModified);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeInt(mediaType);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeString(address);
        // Written as 1 or 0 to match the int read back.
        dest.writeInt(favorite ? 1 : 0);
        dest.writeString(targetPath);
        dest.writeString(originalPath);
        dest.writeLong(privateTime);
        dest.writeString(pathKey);
        dest.writeLong(deleteTime);
        dest.writeString(subtitle);
        dest.writeLong(subtitleOffset);
        dest.writeInt(subtitleIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs CREATOR to rebuild entities and arrays when an Intent extra or a list is
     * read from a parcel.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    /**
     * Writes every field into a pooled parcel and rewinds to position 0 so the constructor reads
     * from the start. The finally block recycles the parcel even if the read throws. The copy is a
     * separate object, so changes to it leave this one as it was.
     */
    public ImageEntity copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new ImageEntity(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any non-ImageEntity, including null, is unequal; only the path is compared.
        if (!(o instanceof ImageEntity)) return false;
        String other = ((ImageEntity) o).path;
        // Two entities that both have no path count as equal.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null path hashes to 0, so equal entities share a hash.
        return path == null ? 0 : path.hashCode();
    }

    public String getDisplayName() {
        // A vault item's file has a stored name; its name is the one it had before hiding.
        String named = originalPath != null ? originalPath : path;
        // Takes the last path segment: with originalPath "/sdcard/DCIM/a.jpg", the name is "a.jpg"
        // whatever the stored file is called.
        return named == null ? null : new File(named).getName();
    }

    public boolean isImage() {
        // Any type other than 3 counts as an image, including 0.
        return mediaType != 3;
    }

    /** A vault item: it was moved into the private storage. */
    public boolean isPrivate() {
        return privateTime > 0;
    }

    /** In the recycle bin. */
    public boolean isTrashed() {
        return deleteTime > 0;
    }

    /** Deleting it is final: it already lies in the recycle bin. */
    public boolean isDeletable() {
        // Same test as isTrashed: only an item already in the recycle bin is marked deletable.
        return isTrashed();
    }

    public String getPath() {
        return path;
    }

    /**
     * The path drives equals and hashCode, so changing it while the entity sits in a hash set or
     * map as a key hides it from lookups.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /** The hidden file found by the scanner is the entry's own file. */
    public void setHiddenPath(String hiddenPath) {
        // Writes the same field as setPath.
        this.path = hiddenPath;
    }

    /** Where a restore puts the file back: the same role as the original path. */
    public void setRestorePath(String restorePath) {
        // Writes the same field as setOriginalPath, so it also changes getDisplayName.
        this.originalPath = restorePath;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * No getter reads mediaId back here; the value is still carried through writeToParcel and
     * copy().
     */
    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public long getPrivateTime() {
        return privateTime;
    }

    public void setPrivateTime(long privateTime) {
        this.privateTime = privateTime;
    }

    public String getPathKey() {
        return pathKey;
    }

    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /** The subtitle file path of a video. */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitlePath(String subtitlePath) {
        // Same field as setSubtitle; either change makes the video screen reload cues on its next
        // tick.
        this.subtitle = subtitlePath;
    }

    public long getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(long subtitleOffset) {
        // Positive values make cues appear earlier: position 3000 with offset 1000 looks up the
        // cue at 4000.
        this.subtitleOffset = subtitleOffset;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }
}
