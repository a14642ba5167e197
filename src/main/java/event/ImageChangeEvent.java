package event;

/** Images changed: image lists reload. */
public class ImageChangeEvent {
}
