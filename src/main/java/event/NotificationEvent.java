package event;

/**
 * Posted on event.EventBus when the hidden notifications changed.
 */
public class NotificationEvent {
}
