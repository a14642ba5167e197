package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Locale;

import app.gallery.ops.AppConstants;
import tool.app.safe.applocker.R;

/**
 * Square grid cell of one image or video (thumbnail from its file, duration, check mark).
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    final ImageView thumb;
    final TextView duration;
    final ImageView check;
    /**
     * Kept so cells can be sized from the list width at each bind.
     */
    private final ViewGroup parent;

    ImageHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false));
        thumb = itemView.findViewById(R.id.image_thumb);
        duration = itemView.findViewById(R.id.image_duration);
        check = itemView.findViewById(R.id.image_check);
        this.parent = parent;
    }

    /** Width of one of columns cells across the list (the screen before the list is laid out). */
    static int cellSize(ViewGroup parent, int columns) {
        // Falls back to the screen width while the list is still 0 wide.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        // Max(1) avoids dividing by zero. Integer division drops leftover pixels: 1080 px over 4
        // columns gives 270.
        return width / Math.max(1, columns);
    }

    void bind(ImageEntity image, boolean showCheck, boolean checked) {
        // Square cells; the column count may have changed since the holder was made.
        itemView.getLayoutParams().height = cellSize(parent, AppConstants.columnCount);
        Glide.with(thumb).load(new File(image.getPath())).into(thumb);
        if (image.isImage()) {
            duration.setVisibility(View.GONE);
        } else {
            // Milliseconds to whole seconds, truncated. 125000 ms shows as 2:05.
            long seconds = image.getDuration() / 1000;
            // Locale.US keeps the digits ASCII in every locale.
            duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            duration.setVisibility(View.VISIBLE);
        }
        bindCheck(showCheck, checked);
    }

    void bindCheck(boolean showCheck, boolean checked) {
        // Gone, not invisible, so the hidden mark takes no space.
        check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        check.setSelected(checked);
    }
}
