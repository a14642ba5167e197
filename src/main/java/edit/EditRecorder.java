package edit;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Remembers the picture handed to the photo editor, so the edit's save step knows its source.
 */
public class EditRecorder {
    private static final EditRecorder INSTANCE = new EditRecorder();
    /**
     * Holds one image at a time: each set replaces the last, and it is null until first set.
     */
    private ImageEntity currentImage;

    public static EditRecorder getInstance() {
        return INSTANCE;
    }

    public void setCurrentImage(ImageEntity image) {
        currentImage = image;
    }

    public ImageEntity getCurrentImage() {
        return currentImage;
    }
}
