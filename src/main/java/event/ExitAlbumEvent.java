package event;

/** The open album is gone: its screens close. */
public class ExitAlbumEvent {
}
