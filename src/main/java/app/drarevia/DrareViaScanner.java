/*
 * Finds hidden media files in two fixed directories and turns each into an ImageEntity that
 * records where it sits now, where it should be restored to, its type, date taken, size and, for
 * videos, duration. scanHiddenFiles lists both directories in order, skips names that don't fit
 * the pattern, and asks buildEntryPath for a restore path. An entry is kept only when that path
 * comes back non-empty. The one SimpleDateFormat is shared by every call on an instance, so one
 * instance should not be scanned from several threads at once.
 */
package app.drarevia;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import path.OutputPathHelper;

public class DrareViaScanner {
    private final Context context;
    /**
     * Formats the millisecond timestamp taken from a file name into the restore file name, using
     * the default locale and time zone.
     */
    private final SimpleDateFormat dateFormat;

    public DrareViaScanner(Context ctx) {
        context = ctx;
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    /**
     * Parses a name such as "ijoy_hf_v_mp4_1600000000000": stripping the marker leaves
     * "v_mp4_1600000000000", which splits into "v", "mp4" and the timestamp. The result is then
     * the restore directory plus "VID_", the formatted timestamp and ".mp4". As a side effect it
     * stores the parsed timestamp as the entity's date taken.
     */
    private String buildEntryPath(ImageEntity entity, String parentDir, String fileName) {
        String sanitized = fileName.replace("ijoy_hf_", "");
        String[] segments = sanitized.split("_");

        // An extension or timestamp holding an extra underscore gives more than three segments, so
        // that file is dropped.
        if (segments.length != 3) return null;

        // Any letter other than v or i still yields a path, named with "ERROR_".
        String prefix = fileName.startsWith("ijoy_hf_v_") ? "VID_"
                : fileName.startsWith("ijoy_hf_i_") ? "IMG_" : "ERROR_";

        // A last segment that is not a number returns null as well, so only that file is dropped.
        long timestamp;
        try {
            timestamp = Long.parseLong(segments[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        entity.setDateTaken(timestamp);

        return OutputPathHelper.getRestoreDir(context, parentDir) + File.separator
                + prefix + dateFormat.format(timestamp) + "." + segments[1];
    }

    /**
     * Returns the duration in milliseconds from the file's metadata, or 0 when the key is absent
     * or any step throws. The retriever is released in finally on both paths.
     */
    private long extractVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String raw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(raw != null ? raw : "0");
        } catch (Exception ignored) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Results follow directory order, primary first, and within a directory the order listFiles
     * returns, which is not sorted.
     */
    public List<ImageEntity> scanHiddenFiles() {
        List<ImageEntity> results = new ArrayList<>();
        List<String> dirs = new ArrayList<>();
        dirs.add(OutputPathHelper.getPrimaryHiddenDir(context));
        dirs.add(OutputPathHelper.getSecondaryHiddenDir(context));

        for (String dir : dirs) {
            File[] files = new File(dir).listFiles();
            // listFiles gives null when the directory is missing or can't be read, so that
            // directory is skipped.
            if (files == null) continue;

            String parentPath = OutputPathHelper.getRestoreDir(context, dir);
            // Every file from one directory shares this id, since it hashes the lowercased restore
            // path of the directory.
            int bucketId = parentPath.toLowerCase().hashCode();

            for (File f : files) {
                String fname = f.getName();
                // Only extensionless names carrying the marker are hidden entries, so ordinary
                // files with a dot are ignored.
                if (fname.contains(".") || !fname.startsWith("ijoy_hf_")) continue;

                ImageEntity entity = new ImageEntity();
                String currentPath = f.getAbsolutePath();
                entity.setPath(currentPath);
                entity.setLastModified(f.lastModified());
                entity.setBucketId(bucketId);
                // No name when the vault shows its default folder (id 100), where these files land.
                entity.setBucketName(BaseGalleryActivity.hasDefaultFolderGroup() ? null : "Default folder");
                entity.setHiddenPath(entity.getPath());

                String resolvedPath = buildEntryPath(entity, dir, fname);
                // A null from buildEntryPath drops the entity entirely.
                if (!TextUtils.isEmpty(resolvedPath)) {
                    entity.setRestorePath(resolvedPath);
                    if (fname.startsWith("ijoy_hf_v_")) {
                        entity.setMediaType(3);
                        entity.setDuration(extractVideoDuration(currentPath));
                    } else if (fname.contains("ijoy_hf_i_")) {
                        entity.setMediaType(1);
                    }
                    entity.setSize(f.length());
                    results.add(entity);
                }
            }
        }
        return results;
    }
}
