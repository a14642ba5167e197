/*
 * Holds whether the store reported a newer version, fixed at construction; UpdateManager starts
 * with false.
 */
package update;

/** Result of an update check. */
public class UpdateEvent {
    private final boolean updateAvailable;

    public UpdateEvent(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
