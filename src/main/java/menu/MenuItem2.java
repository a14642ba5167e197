package menu;

/**
 * A popup menu entry, known by its title string id (column entries use the plain counts 2 to 5 as
 * their id). Expandable entries open a further choice when clicked.
 */
public class MenuItem2 {
    /**
     * For column entries this holds a count from 2 to 5, not a resource id.
     */
    private final int titleId;
    private final boolean expandable;
    /**
     * New entries start enabled.
     */
    private boolean enabled = true;

    /**
     * Private, so expandable is fixed by create or createExpandable.
     */
    private MenuItem2(int titleId, boolean expandable) {
        this.titleId = titleId;
        this.expandable = expandable;
    }

    public static MenuItem2 create(int titleRes) {
        return new MenuItem2(titleRes, false);
    }

    public static MenuItem2 createExpandable(int titleRes) {
        return new MenuItem2(titleRes, true);
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
