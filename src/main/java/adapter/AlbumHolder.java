/*
 * Inflates and fills one album card. bind sizes the cover frame to an album-grid cell, sets the
 * name and count, loads the cover with Glide and then refreshes the check mark, which bindCheck
 * can also update alone when only the selection changes.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;

import java.io.File;

import app.gallery.ops.AppConstants;
import tool.app.safe.applocker.R;

/**
 * Album card: cover (the album's first file), name, item count and check mark.
 */
public class AlbumHolder extends RecyclerView.ViewHolder {
    final ImageView cover;
    final TextView name;
    final TextView count;
    final ImageView check;
    private final ViewGroup parent;
    private final View coverFrame;

    AlbumHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_card, parent, false));
        cover = itemView.findViewById(R.id.album_cover);
        name = itemView.findViewById(R.id.album_name);
        count = itemView.findViewById(R.id.album_count);
        check = itemView.findViewById(R.id.album_check);
        coverFrame = itemView.findViewById(R.id.album_cover_frame);
        this.parent = parent;
    }

    void bind(GroupEntity group, boolean showCheck, boolean checked) {
        // The height comes from ImageHolder.cellSize: on a 1080-pixel-wide list with 3 album
        // columns, the frame is 360 pixels tall.
        coverFrame.getLayoutParams().height = ImageHolder.cellSize(parent, AppConstants.albumColumns);
        name.setText(group.getBucketName());
        count.setText(String.valueOf(group.getCount()));
        if (group.getPath() != null) {
            Glide.with(cover).load(new File(group.getPath())).into(cover);
        } else {
            // Clearing stops a recycled card from keeping the previous album's cover.
            Glide.with(cover).clear(cover);
        }
        bindCheck(showCheck, checked);
    }

    void bindCheck(boolean showCheck, boolean checked) {
        // GONE collapses the mark outside selection; the selected state carries whether it is
        // checked.
        check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        check.setSelected(checked);
    }
}
