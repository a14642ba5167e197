package taskitem;

import com.prisario.gallery.entity.ImageEntity;

/** Moves the image's file to its target path. */
public class MoveTaskItem extends TaskItem<ImageEntity> {

    public MoveTaskItem(ImageEntity image) {
        super(image);
    }

    @Override
    protected boolean execute() {
        // When a plain rename fails, the source is deleted only after the copy succeeds.
        return moveFile(getData().getPath(), getData().getTargetPath());
    }
}
