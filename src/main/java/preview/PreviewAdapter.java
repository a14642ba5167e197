/*
 * Binds each ImageEntity of a caller-supplied list to one full-screen page, loading the entity's
 * file with Glide and showing the play button only for entries that are not images. The adapter
 * keeps the list reference it was given, and getImages returns that same reference. resetPage
 * rebinds one page, which restores scale 1 and starts a new load. Tapping play gives the whole
 * list and the tapped entry to the VideoPlayer singleton, then opens VideoPlayActivity.
 */
package preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import player.VideoPlayer;
import tool.app.safe.applocker.R;

/**
 * Pages of the viewer (ViewPager2): the picture from its file; a video shows its first frame and a
 * play button.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PageHolder> {
    private final BaseActivity activity;
    private final List<ImageEntity> images;

    public PreviewAdapter(BaseActivity activity, List<ImageEntity> images) {
        this.activity = activity;
        this.images = images;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    /** The page was left: bind it afresh (drops its scale and any pending load). */
    public void resetPage(int position) {
        // Positions outside the list, such as -1, are ignored.
        if (position >= 0 && position < images.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PageHolder holder = new PageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preview_page, parent, false));
        holder.play.setOnClickListener(v -> {
            // Read at click time, since a recycled holder serves other positions; it is negative
            // while the holder has no adapter position.
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                VideoPlayer.getInstance().setPlayList(images, images.get(position), 0);
                VideoPlayActivity.open(activity, true);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ImageEntity image = images.get(position);
        // Reset first: a recycled page may still carry the zoom of the entry it showed before.
        holder.image.setScaleX(1f);
        holder.image.setScaleY(1f);
        Glide.with(holder.image).load(new File(image.getPath())).into(holder.image);
        holder.play.setVisibility(image.isImage() ? View.GONE : View.VISIBLE);
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView play;

        PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.preview_image);
            play = itemView.findViewById(R.id.preview_play);
        }
    }
}
