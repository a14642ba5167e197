package app.lock.event;

/**
 * Posted on event.EventBus when the user asked for fingerprint unlock from the lock screen while it is off.
 */
public class FingerprintEnabledEvent {
}
