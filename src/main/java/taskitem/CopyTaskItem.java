package taskitem;

import com.prisario.gallery.entity.ImageEntity;

/** Copies the image's file to its target path; the source stays. */
public class CopyTaskItem extends TaskItem<ImageEntity> {

    public CopyTaskItem(ImageEntity image) {
        super(image);
    }

    @Override
    protected boolean execute() {
        // This fails when the target already exists or the source is not a regular file.
        return copyFile(getData().getPath(), getData().getTargetPath());
    }
}
