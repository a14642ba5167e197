package event;

/** The video sort order changed. */
public class SortTypeChangeEvent {
    /**
     * Carries no data; subscribers react to the event class alone.
     */
    public static SortTypeChangeEvent create() {
        return new SortTypeChangeEvent();
    }
}
