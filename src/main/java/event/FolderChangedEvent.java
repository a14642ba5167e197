package event;

/** Private folders were added, removed or renamed. */
public class FolderChangedEvent {
}
