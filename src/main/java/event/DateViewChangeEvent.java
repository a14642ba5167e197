package event;

/** The way images are grouped by date changed. */
public class DateViewChangeEvent {
}
