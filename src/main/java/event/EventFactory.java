package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Builds the event posted after images were moved: an "images added" (type 5) event carrying the
 * moved image.
 */
public class EventFactory {
    public static Object create(ImageEntity moved) {
        // Type 5 is "images added"; getImage returns the moved image.
        return new EventType(5, moved);
    }
}
