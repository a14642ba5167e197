package event;

import org.greenrobot.eventbus.EventBusException;

/**
 * The app-wide event bus: greenrobot's default bus, shared by every poster and subscriber.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * This is the process-wide default bus, so it also reaches code that calls getDefault
     * directly.
     */
    private final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * BaseActivity registers activities whether or not they declare a handler; greenrobot refuses a
     * class without any @Subscribe method, so such a subscriber is simply left unregistered.
     */
    public void register(Object subscriber) {
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // no @Subscribe method in the class or its superclasses: nothing to deliver
        }
    }

    /**
     * Skipping unregistered subscribers makes a second call, or a call after a failed register,
     * harmless.
     */
    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
