package event;

/** The column count of the album grids changed. */
public class AlbumColumnsChangeEvent {
}
