package app.event;

/**
 * Posted on event.EventBus when the lock was cancelled; vault screens close.
 */
public class CancelLockEvent {
}
