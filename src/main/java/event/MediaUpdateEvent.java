package event;

/** The sort order or other settings of the media lists changed. */
public class MediaUpdateEvent {
    /**
     * Carries no data; subscribers react to the event class alone.
     */
    public static MediaUpdateEvent create() {
        return new MediaUpdateEvent();
    }
}
