package event;

/**
 * Posted on event.EventBus when a new intruder photo was saved.
 */
public class IntruderEvent {
}
