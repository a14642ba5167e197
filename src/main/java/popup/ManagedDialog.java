package popup;

/** A popup the host BaseActivity tracks (addPopupDialog/removePopupDialog) and closes in dismissDialogs(). */
public interface ManagedDialog {
    /**
     * Should do nothing when already closed, since BaseMenuPopup calls it again from its own
     * onDismiss.
     */
    void dismiss();
}
