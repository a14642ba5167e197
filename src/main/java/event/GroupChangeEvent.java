package event;

/** Album groups changed. */
public class GroupChangeEvent {
}
