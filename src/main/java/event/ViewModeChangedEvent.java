package event;

/** The private album view mode (list or grid) changed. */
public class ViewModeChangedEvent {
}
