package events;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/** Images were deleted. */
public class DataDeleteEvent {
    private final List<ImageEntity> images;

    /**
     * The list is kept as passed, not copied, so later changes by the poster show through.
     */
    public DataDeleteEvent(List<ImageEntity> images) {
        this.images = images;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
