package event;

/** The column count of the image grids changed. */
public class ColumnsChangeEvent {
}
