/*
 * Tests selection in a three-column grid backed by TrashAdapter and its SelectionManager. The grid
 * is laid out for real so that view holders exist. A listener records each selected count and each
 * change of select mode. The test checks those lists, and the selected images, after a long press
 * and drag, after select all, and after clear.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adapter.TrashAdapter;
import helper.SelectionManager;
import support.TestDevice;

/** Selecting in an image grid through the real adapter: drag-select a range, select all, clear. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    public static class Host extends BaseActivity {
    }

    @Test
    public void dragRangeSelectAllAndClear() {
        TestDevice.init();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<ImageEntity> images = new ArrayList<>();
        // Six images with distinct paths, filling two rows of three.
        for (int i = 0; i < 6; i++) {
            ImageEntity image = new ImageEntity();
            image.setPath("/sdcard/DCIM/" + i + ".jpg");
            images.add(image);
        }
        TrashAdapter adapter = new TrashAdapter(host);
        List<Integer> counts = new ArrayList<>();
        List<Boolean> modes = new ArrayList<>();
        adapter.getSelectionManager().setListener(new SelectionManager.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                counts.add(count);
            }

            @Override
            public void onSelectModeChange(boolean selectMode) {
                modes.add(selectMode);
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new GridLayoutManager(host, 3));
        list.setAdapter(adapter);
        adapter.setData(images);
        // Measuring and laying out at 900 by 1600 creates the view holders that the long press
        // needs. Without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 1600);

        // A long press starts selecting; dragging on to cell 3 selects cells 1 to 3.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Sliding from cell 1 to cell 3 selects positions 1, 2 and 3, which matches subList(1, 4)
        // because its end is exclusive.
        adapter.onSlideTo(3);
        assertEquals(images.subList(1, 4), adapter.getSelectedImages());
        // Select mode was switched on exactly once, by the long press.
        assertEquals(List.of(true), modes);

        adapter.setSelectAll(true);
        assertTrue(adapter.getSelectionManager().isAllSelected(images));
        // The last count reported is 6, meaning all images are selected.
        assertEquals(6, (int) counts.get(counts.size() - 1));

        adapter.clearSelection();
        assertFalse(adapter.getSelectionManager().isSelectMode());
        assertTrue(adapter.getSelectionManager().getSelectedList().isEmpty());
        // Clearing ends select mode, so the second mode change reported is false.
        assertEquals(List.of(true, false), modes);
    }
}
