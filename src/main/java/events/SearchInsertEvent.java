package events;

/** Images were added by a search. */
public class SearchInsertEvent {
}
