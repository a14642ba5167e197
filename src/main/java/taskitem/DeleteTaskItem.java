package taskitem;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/** Deletes the image's file for good; a file already gone counts as deleted. */
public class DeleteTaskItem extends TaskItem<ImageEntity> {

    public DeleteTaskItem(ImageEntity image) {
        super(image);
    }

    @Override
    protected boolean execute() {
        File file = new File(getData().getPath());
        // A file that is already gone counts as success, for example one removed elsewhere first.
        return file.delete() || !file.exists();
    }
}
