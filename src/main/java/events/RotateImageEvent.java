package events;

/** The previewed image is to be turned by angle degrees. */
public class RotateImageEvent {
    /**
     * Left unset it stays 0, a turn of 0 degrees.
     */
    public int angle;
}
