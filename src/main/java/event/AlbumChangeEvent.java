package event;

/** An album changed: its pages reload. */
public class AlbumChangeEvent {
}
