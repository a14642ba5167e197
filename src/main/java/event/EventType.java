package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Data-change event with a type code (0-8, 10) telling what changed; type 5 (images added) may
 * carry the added image.
 */
public class EventType {
    public int type;
    private final ImageEntity image;

    /**
     * Package-private, so only EventFactory attaches an image; events made by of() always carry
     * none.
     */
    EventType(int type, ImageEntity image) {
        this.type = type;
        this.image = image;
    }

    public static EventType of(int type) {
        return new EventType(type, null);
    }

    public ImageEntity getImage() {
        return image;
    }
}
