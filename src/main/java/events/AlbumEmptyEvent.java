package events;

/** The previewed album has no images left. */
public class AlbumEmptyEvent {
}
