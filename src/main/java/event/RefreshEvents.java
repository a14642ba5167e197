package event;

/**
 * The event posted when a screen comes back and its data must be reloaded.
 */
public class RefreshEvents {
    /**
     * A DataChangeEvent, so a refresh reaches every DataChangeEvent subscriber, like any other
     * data change.
     */
    public static Object refresh() {
        return new DataChangeEvent();
    }
}
