package events;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/** Images were inserted. */
public class DataInsertEvent {
    private final List<ImageEntity> images;

    /**
     * The list is kept as passed, not copied, so later changes by the poster show through.
     */
    public DataInsertEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
