package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import helper.SelectionManager;

/** Selection state behind the image grids: select all, a dragged range, clear, leaving select mode. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    @Test
    public void selectAllRangeAndClear() {
        List<ImageEntity> images = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ImageEntity image = new ImageEntity();
            image.setPath("/sdcard/DCIM/" + i + ".jpg");
            images.add(image);
        }
        List<Integer> counts = new ArrayList<>();
        List<Boolean> modes = new ArrayList<>();
        SelectionManager manager = new SelectionManager();
        manager.setListener(new SelectionManager.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                counts.add(count);
            }

            @Override
            public void onSelectModeChange(boolean selectMode) {
                modes.add(selectMode);
            }
        });

        manager.setSelectMode(true);
        manager.selectAll(images);
        assertTrue(manager.isAllSelected(images));
        assertEquals(6, (int) counts.get(counts.size() - 1));

        manager.clearSelection();
        // A drag over items 1..3 selects each once, in order; an equal copy counts as the same image.
        for (ImageEntity image : images.subList(1, 4)) manager.setSelected(image, true);
        ImageEntity copy = new ImageEntity();
        copy.setPath(images.get(2).getPath());
        manager.setSelected(copy, true);
        assertEquals(images.subList(1, 4), manager.getSelectedList());
        assertFalse(manager.isAllSelected(images));
        // Every selected image a favourite: the "remove favourite" case.
        assertFalse(manager.isAllSelected());
        for (ImageEntity image : images) image.setFavorite(true);
        assertTrue(manager.isAllSelected());

        manager.setSelectMode(false);
        assertTrue(manager.getSelectedList().isEmpty());
        assertEquals(List.of(true, false), modes);
        assertEquals(0, (int) counts.get(counts.size() - 1));
    }
}
