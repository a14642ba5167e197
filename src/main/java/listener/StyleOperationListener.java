package listener;

/**
 * Supplies the icon and text of LockView's style-switch link and handles its click.
 */
public interface StyleOperationListener {
    /**
     * Returns resource ids; getStyleTextRes does the same for the text.
     */
    int getStyleIconRes();

    int getStyleTextRes();

    void onSwitchStyle();
}
