package event;

/** The lock-screen theme changed. */
public class ThemeChangedEvent {
}
