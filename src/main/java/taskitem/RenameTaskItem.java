package taskitem;

import com.prisario.gallery.entity.ImageEntity;

/** Renames the image's file to its target path (same folder). */
public class RenameTaskItem extends TaskItem<ImageEntity> {

    public RenameTaskItem(ImageEntity image) {
        super(image);
    }

    @Override
    protected boolean execute() {
        // This uses the move helper, so an existing file with the target name makes it fail rather
        // than be overwritten.
        return moveFile(getData().getPath(), getData().getTargetPath());
    }
}
