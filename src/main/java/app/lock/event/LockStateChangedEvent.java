package app.lock.event;

/**
 * Posted on event.EventBus when the locked-app list changed.
 */
public class LockStateChangedEvent {
}
