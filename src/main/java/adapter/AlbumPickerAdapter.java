package adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import database.ConfigManager;

/**
 * Album cards of the "albums" tab of the pickers; a tap opens the album in the picker.
 */
public class AlbumPickerAdapter extends BaseGroupAdapter {
    private final int dataType;
    /**
     * Cache of getImages. Null means not yet computed for the current list.
     */
    private List<ImageEntity> images;

    public AlbumPickerAdapter(BaseActivity activity, int dataType) {
        // No selection manager: a long press does nothing and a tap always opens the album.
        super(activity, null);
        this.dataType = dataType;
    }

    public void setData(List<GroupEntity> list) {
        // Reset so the next getImages loads for the new list.
        images = null;
        setGroupList(list);
    }

    /** All images of the listed albums (of the picker's media type); null before setData. */
    public List<ImageEntity> getImages() {
        // Loaded once per setData and only when there are albums. With no albums it stays null.
        if (images == null && !groups.isEmpty()) {
            images = ConfigManager.getInstance().getImagesOfGroups(groups, dataType);
        }
        return images;
    }

    @Override
    protected void openGroup(GroupEntity group) {
        // Hosts that are not AlbumHost ignore the tap.
        if (activity instanceof AlbumHost) {
            ((AlbumHost) activity).setCurrentGroup(group);
        }
    }

    /** A picker screen that lists the images of an album chosen here. */
    public interface AlbumHost {
        void setCurrentGroup(GroupEntity group);
    }
}
