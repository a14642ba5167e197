/*
 * Holds one album's identity, cover, totals and sort settings as plain fields. It is Parcelable,
 * so it can travel in an Intent, as PreviewLayout does with its "group_entity" extra. The parcel
 * constructor and writeToParcel must handle the same fields in the same order, because a parcel
 * keeps no field names.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album: a gallery bucket (id = bucket id), a private album of the vault, or a virtual group
 * (0 all images, 2 favourites, 3 videos, 6 places, 12 privacy empty view, 13 trash, 100 the vault's
 * default folder).
 */
public class GroupEntity implements Parcelable {
    private int id;
    /**
     * Stored apart from id; nothing in this class links the two.
     */
    private int bucketId;
    private String bucketName;
    /** The album's folder. */
    private String albumPath;
    /** The cover: the album's first file. */
    private String path;
    /**
     * Count, size and lastModify are set by whoever builds the album; this class does not compute
     * them.
     */
    private int count;
    private long size;
    private long lastModify;
    /** The album's own image sort; 0 = use the global one. */
    private int imageSortType;
    private boolean imageSortDesc;
    private int sort;
    private int defaultSort;
    private int albumType;

    /**
     * Leaves every number at 0, so imageSortType starts at 0 and the album follows the global
     * sort.
     */
    public GroupEntity() {
    }

    /**
     * Sets only id and name, as needed for a virtual group; the path, counts and sorts keep their
     * defaults.
     */
    public GroupEntity(int id, String bucketName) {
        this.id = id;
        this.bucketName = bucketName;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added, removed or moved in one
     * place but not the other shifts every later read.
     */
    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        albumPath = in.readString();
        path = in.readString();
        count = in.readInt();
        size = in.readLong();
        lastModify = in.readLong();
        imageSortType = in.readInt();
        // The boolean travels as an int; any non-zero value reads as true.
        imageSortDesc = in.readInt() != 0;
        sort = in.readInt();
        defaultSort = in.readInt();
        albumType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the parcel constructor above.
        dest.writeInt(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(albumPath);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeLong(size);
        dest.writeLong(lastModify);
        dest.writeInt(imageSortType);
        // Written as 1 or 0 to match the int read in the constructor.
        dest.writeInt(imageSortDesc ? 1 : 0);
        dest.writeInt(sort);
        dest.writeInt(defaultSort);
        dest.writeInt(albumType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs CREATOR to rebuild GroupEntity objects and arrays from a parcel, for
     * example when an Intent extra is read.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            // Filled with nulls, as Parcelable expects.
            return new GroupEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }
}
