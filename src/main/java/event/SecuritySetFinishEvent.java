package event;

/** The security question setup was finished. */
public class SecuritySetFinishEvent {
}
