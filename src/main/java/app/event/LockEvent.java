package app.event;

/**
 * Posted on event.EventBus when the vault was locked again; vault screens show the interstitial.
 */
public class LockEvent {
}
