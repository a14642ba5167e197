package event;

/** Stored media changed: lists reload. */
public class DataChangeEvent {
}
