/*
 * Holds which albums are selected and whether select mode is on, and reports each change to its
 * listeners as a new count or mode. Callers read the state back through the getters, and the
 * selected list they get is a copy.
 */
package helper;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/** Selection state of an album list: the selected albums and the select mode. */
public class GroupSelectionManager {

    public interface GroupSelectionListener {
        void onSelectionCountChanged(int count);

        void onSelectModeChanged(boolean selectMode);
    }

    private final List<GroupEntity> selected = new ArrayList<>();
    private final List<GroupSelectionListener> listeners = new ArrayList<>();
    private boolean selectMode;

    public GroupSelectionManager() {
    }

    public void addListener(GroupSelectionListener listener) {
        // A listener added twice is kept only once, so it is not called twice for one change.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public List<GroupEntity> getSelected() {
        return new ArrayList<>(selected);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** Entering or leaving select mode starts from an empty selection. */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) return;
        this.selectMode = selectMode;
        selected.clear();
        // The loop runs over a copy, so a listener can add another listener from inside its
        // callback without breaking the iteration.
        for (GroupSelectionListener l : new ArrayList<>(listeners)) {
            l.onSelectModeChanged(selectMode);
            l.onSelectionCountChanged(0);
        }
    }

    public boolean isSelected(GroupEntity group) {
        return selected.contains(group);
    }

    public void setSelected(GroupEntity group, boolean select) {
        // When selecting, the contains check keeps an album from being listed twice. Listeners
        // hear only of real changes, so selecting an album that is already selected sends nothing.
        boolean changed = select ? !selected.contains(group) && selected.add(group) : selected.remove(group);
        if (changed) notifyCount();
    }

    /** Replaces the selection with the given albums. */
    public void setSelected(List<GroupEntity> groups) {
        selected.clear();
        if (groups != null) selected.addAll(groups);
        notifyCount();
    }

    public void clearSelection() {
        selected.clear();
        notifyCount();
    }

    private void notifyCount() {
        for (GroupSelectionListener l : new ArrayList<>(listeners)) {
            l.onSelectionCountChanged(selected.size());
        }
    }
}
