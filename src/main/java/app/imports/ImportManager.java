package app.imports;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import dao.GroupDao;
import path.OutputPathHelper;
import util.AppContext;

/**
 * Brings hidden files found on the storage (app.drarevia.DrareViaScanner, e.g. after a reinstall)
 * back into the vault: each file moves to a new vault path and gets its vault row; its original
 * path (the scanner's restore path) stays where an unhide puts it back.
 */
public class ImportManager {
    private static final ImportManager instance = new ImportManager();

    public static ImportManager getInstance() {
        return instance;
    }

    /** Runs on the calling thread; returns how many files were brought in. */
    public int importImages(List<ImageEntity> images) {
        Context context = AppContext.getInstance().getContext();
        int count = 0;
        for (ImageEntity image : images) {
            // 1 is an image and 3 a video, the same codes as AppConstants.defaultDataType.
            String target = OutputPathHelper.getPrivatePath(context, image.getOriginalPath(), image.isImage() ? 1 : 3);
            File source = new File(image.getPath());
            // The parent must exist before the move, or renameTo fails.
            new File(target).getParentFile().mkdirs();
            // renameTo does not copy across filesystems. On failure the file stays where it was
            // and is not counted.
            if (!source.renameTo(new File(target))) {
                continue;
            }
            // Set only after the move succeeded, so a file left in place keeps its old state.
            image.setPrivateTime(System.currentTimeMillis());
            image.setPath(target);
            // The row is written with the new vault path and original path.
            GroupDao.getInstance().insertImage(image);
            count++;
        }
        return count;
    }
}
