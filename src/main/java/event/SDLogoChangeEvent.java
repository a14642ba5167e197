package event;

/** The SD-card marks on albums must be redrawn. */
public class SDLogoChangeEvent {
}
