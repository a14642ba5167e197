/*
 * The caller stores a copy of the items in TempDataStore under a fixed key and starts this screen
 * for a result, passing the copy-or-move choice as an intent extra. initView takes the items back
 * out, titles the screen to match and lists the gallery albums from ConfigManager. Tapping a row
 * hands the items and the album to ImageOperations, whose callback closes the screen on success.
 * takeImages and AlbumListAdapter are shared with the private-album picker.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ops.ImageOperations;
import app.gallery.ops.TempDataStore;
import database.ConfigManager;
import tool.app.safe.applocker.R;

/**
 * Picks a gallery album, then copies or moves the chosen items into it. Finishes with RESULT_OK
 * (request code 6) once the items got there.
 */
public class MoveToAlbumActivity extends BaseActivity {
    private static final String KEY_IMAGES = "move_to_album_images";
    private List<ImageEntity> images;
    private boolean copy;

    /** copy: true copies the items, false moves them. */
    public static void open(BaseActivity activity, List<ImageEntity> images, boolean copy) {
        // The list is copied, so later changes to the caller's own list do not reach this screen.
        TempDataStore.put(KEY_IMAGES, new ArrayList<>(images));
        activity.startActivityForResult(new Intent(activity, MoveToAlbumActivity.class).putExtra("copy", copy), 6);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_pick;
    }

    /**
     * The items left under the key for the picker, with its title and back button set; null, the
     * picker closed, when there are none.
     */
    @SuppressWarnings("unchecked")
    static List<ImageEntity> takeImages(BaseActivity picker, String key, int titleId) {
        List<ImageEntity> images = (List<ImageEntity>) TempDataStore.get(key, true);
        if (images == null || images.isEmpty()) {
            // Closing here sets no result, so the caller sees RESULT_CANCELED; finish only
            // schedules the close, and the null return is what makes initView stop.
            picker.finish();
            return null;
        }
        ((TextView) picker.findViewById(R.id.album_pick_title)).setText(titleId);
        // Back also closes without a result, so the caller sees RESULT_CANCELED.
        picker.findViewById(R.id.album_pick_back).setOnClickListener(v -> picker.finish());
        return images;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        // Defaults to false, so a start without the extra moves rather than copies.
        copy = getIntent().getBooleanExtra("copy", false);
        images = takeImages(this, KEY_IMAGES, copy ? R.string.copy_to_album : R.string.move_to_album);
        if (images == null) {
            return;
        }
        RecyclerView list = findViewById(R.id.album_pick_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AlbumListAdapter(ConfigManager.getInstance().queryGroups(0, 0), this::onAlbumChosen));
    }

    private void onAlbumChosen(GroupEntity album) {
        // Result and finish go through runOnUiThread, so the callback may arrive on any thread. On
        // failure nothing happens and the screen stays open, so another album can be picked.
        ImageOperations.ResultCallback done = success -> runOnUiThread(() -> {
            if (success) {
                setResult(RESULT_OK);
                finish();
            }
        });
        if (copy) {
            ImageOperations.copyToAlbum(this, images, album, done);
        } else {
            ImageOperations.moveToAlbum(this, images, album, done);
        }
    }

    /** Album rows (cover, name, count) of the album pickers. */
    public static class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder> {
        private final List<GroupEntity> albums;
        private final OnAlbumClick onClick;

        public AlbumListAdapter(List<GroupEntity> albums, OnAlbumClick onClick) {
            this.albums = albums;
            this.onClick = onClick;
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_pick, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Cover, name and count are all set on every bind, so a recycled holder shows nothing
            // of the album it held before.
            GroupEntity album = albums.get(position);
            holder.name.setText(album.getBucketName());
            holder.count.setText(String.valueOf(album.getCount()));
            if (album.getPath() != null) {
                Glide.with(holder.cover).load(album.getPath()).into(holder.cover);
            } else {
                // A null cover path clears the image, so a recycled row does not keep a previous
                // album's cover.
                holder.cover.setImageDrawable(null);
            }
            // The listener is set again on each bind and captures this row's album, so a recycled
            // holder never reports the album it showed before.
            holder.itemView.setOnClickListener(v -> onClick.onAlbumClick(album));
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;
            final TextView count;

            Holder(View view) {
                super(view);
                cover = view.findViewById(R.id.album_pick_cover);
                name = view.findViewById(R.id.album_pick_name);
                count = view.findViewById(R.id.album_pick_count);
            }
        }

        public interface OnAlbumClick {
            void onAlbumClick(GroupEntity album);
        }
    }
}
