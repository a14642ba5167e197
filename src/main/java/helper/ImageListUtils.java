package helper;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.gallery.ops.SettingsManager;
import dao.GroupDao;
import database.ConfigManager;
import dialog.DetailDialog;
import tool.app.safe.applocker.R;

/** Album and image-list helpers, and the cached list of the vault's albums. */
public class ImageListUtils {
    /** The vault's albums as last loaded by a page (the default folder, id 100, first when shown). */
    public static List<GroupEntity> groups;

    /** The vault's private albums. */
    public static List<GroupEntity> loadGroups() {
        return GroupDao.getInstance().getGroups(false);
    }

    /** The gallery's albums for a picker: favourites and videos (when they hold anything), then the folders. */
    public static List<GroupEntity> loadAlbumGroups(Context context, int mediaType) {
        List<GroupEntity> list = new ArrayList<>();
        ConfigManager manager = ConfigManager.getInstance();
        list.add(new GroupEntity(ConfigManager.FAVORITES_ID, context.getString(R.string.favorites)));
        // mediaType 1 means images only, so the videos album is left out.
        if (mediaType != 1) list.add(new GroupEntity(ConfigManager.VIDEOS_ID, context.getString(R.string.videos)));
        // Virtual albums without media are removed. The others take their count, and their first
        // image's path as the cover.
        for (Iterator<GroupEntity> it = list.iterator(); it.hasNext(); ) {
            GroupEntity group = it.next();
            List<ImageEntity> images = manager.getImages(group, mediaType);
            group.setCount(images.size());
            if (images.isEmpty()) it.remove();
            else group.setPath(images.get(0).getPath());
        }
        // The folders come after favourites and videos.
        list.addAll(manager.queryGroups(0, mediaType));
        return list;
    }

    /** The folders holding videos. */
    public static List<GroupEntity> getVideoGroups() {
        return ConfigManager.getInstance().queryGroups(0, 3);
    }

    /** The group's images of the media type (0 all, 1 images, 3 videos); a new list. */
    public static List<ImageEntity> loadImages(GroupEntity group, int albumType) {
        return ConfigManager.getInstance().getImages(group, albumType);
    }

    /** Puts the images, in their order, under a header per day, month or year taken (DetailDialog's setting). */
    public static List<ImageGroupEntity> buildImageGroups(List<ImageEntity> images) {
        List<ImageGroupEntity> sections = new ArrayList<>();
        // mode 0 groups by day, 1 by month, 2 by year; any other stored value is out of the
        // array's range.
        String[] patterns = {"yyyy-MM-dd", "yyyy-MM", "yyyy"};
        int mode = SettingsManager.getInstance().getInt(DetailDialog.KEY_DATE_GROUP_MODE, 0);
        SimpleDateFormat format = new SimpleDateFormat(patterns[mode], Locale.getDefault());
        ImageGroupEntity section = null;
        for (ImageEntity image : images) {
            String title = format.format(new Date(image.getDateTaken()));
            // Only neighbouring images share a header, so the list must already be in date order.
            // For example, days A, A, B, A give three sections.
            if (section == null || !section.getTitle().equals(title)) {
                section = new ImageGroupEntity(title);
                sections.add(section);
            }
            section.getImages().add(image);
        }
        return sections;
    }

    /** Sort types: 1 date taken, 2 date modified, 3 name, 4 size, 5 duration, 6 resolution; others by date taken. */
    public static void sortImages(List<ImageEntity> images, int sortType, boolean desc) {
        Comparator<ImageEntity> comparator;
        switch (sortType) {
            case 2:
                comparator = Comparator.comparingLong(ImageEntity::getLastModified);
                break;
            case 3:
                // A null display name is compared as the text "null".
                comparator = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getDisplayName()),
                        String.valueOf(b.getDisplayName()));
                break;
            case 4:
                comparator = Comparator.comparingLong(ImageEntity::getSize);
                break;
            case 5:
                comparator = Comparator.comparingLong(ImageEntity::getDuration);
                break;
            case 6:
                // Multiplied as long, because 50000 × 50000 = 2.5e9 does not fit in an int.
                comparator = Comparator.comparingLong(e -> (long) e.getWidth() * e.getHeight());
                break;
            default:
                comparator = Comparator.comparingLong(ImageEntity::getDateTaken);
                break;
        }
        // Collections.sort is stable, so items with equal keys keep their order in both
        // directions.
        Collections.sort(images, desc ? comparator.reversed() : comparator);
    }

    /** The place of a new album: after the existing ones. */
    public static int getAlbumSortOrder() {
        // The number of existing folders; with 3 albums the new one gets 3.
        return ConfigManager.getInstance().queryGroups(0, 0).size();
    }

    public static boolean isAlbumNameTaken(String name, List<GroupEntity> groups) {
        if (groups == null) return false;
        for (GroupEntity group : groups) {
            // Compared ignoring case, so "album 1" counts as taking "Album 1".
            if (name.equalsIgnoreCase(group.getBucketName())) return true;
        }
        return false;
    }

    /** "Album 1", "Album 2", ...: the first such name not taken. */
    public static String getDefaultAlbumName(Context context, List<GroupEntity> groups) {
        // The loop always ends, because the list has a finite number of names. With Album 1 and
        // Album 2 taken, it gives Album 3.
        for (int i = 1; ; i++) {
            String name = context.getString(R.string.new_album_name, i);
            if (!isAlbumNameTaken(name, groups)) return name;
        }
    }

    public static boolean folderExists(String path) {
        return new File(path).exists();
    }

    /** Albums the user cannot rename: the virtual ones and the camera's own folders. */
    public static boolean isSystemGroup(GroupEntity group) {
        // Matched ignoring case, but only these exact folder names.
        return isVirtualAlbum(group) || "Camera".equalsIgnoreCase(group.getBucketName())
                || "Screenshots".equalsIgnoreCase(group.getBucketName());
    }

    /** A group with no folder of its own (all, favourites, videos, places). */
    public static boolean isVirtualAlbum(GroupEntity group) {
        // A null or empty album path marks a virtual album.
        return TextUtils.isEmpty(group.getAlbumPath());
    }

    public static boolean hasVideo(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            // Anything that is not an image counts as a video.
            if (!image.isImage()) return true;
        }
        return false;
    }

    public static boolean hasGif(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            // A vault file may have lost its extension; its original path keeps it.
            String path = image.getOriginalPath() != null ? image.getOriginalPath() : image.getPath();
            // Locale.ROOT keeps lowercasing the same in every language, so ".GIF" also matches.
            if (path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif")) return true;
        }
        return false;
    }

    /** All can be set as wallpaper: still images, no GIF. */
    public static boolean isSupported(List<ImageEntity> images) {
        // An empty list counts as supported.
        return !hasVideo(images) && !hasGif(images);
    }
}
