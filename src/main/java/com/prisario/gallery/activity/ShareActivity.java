/*
 * start stores the full list and the items to tick first in TempDataStore, then opens this screen.
 * initView takes both back out, fills a three-column grid and shows the ticked count in the title.
 * Tapping a cell toggles it in selected and redraws that cell and the count. share turns the
 * ticked items into URIs through UriHelper, picks a single or multiple send intent and a MIME type
 * from the mix of images and videos, and opens the system chooser.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ops.TempDataStore;
import app.gallery.ops.UriHelper;
import helper.SelectionManager;
import util.ToastUtil;
import tool.app.safe.applocker.R;

/**
 * Shows the items with the chosen ones ticked; the user adjusts the choice and shares it through
 * the system's share sheet.
 */
public class ShareActivity extends BaseActivity {
    private static final String KEY_ALL = "share_all_images";
    private static final String KEY_SELECTED = "share_selected_images";
    /**
     * The ticked items; contains and remove on this list go by ImageEntity.equals, so the grid's
     * ticks depend on that equality.
     */
    private final List<ImageEntity> selected = new ArrayList<>();
    private List<ImageEntity> images;
    private TextView titleView;

    public static void start(BaseActivity activity, List<ImageEntity> all, SelectionManager selection) {
        start(activity, all, selection, null);
    }

    /** Ticked at first: the selection's items, else current (when given). */
    public static void start(BaseActivity activity, List<ImageEntity> all, SelectionManager selection, ImageEntity current) {
        List<ImageEntity> chosen = new ArrayList<>();
        if (selection != null) {
            chosen.addAll(selection.getSelectedList());
        } else if (current != null) {
            chosen.add(current);
        }
        // Without a full list only the chosen items are shown; a null list with no selection and
        // no current gives an empty grid.
        TempDataStore.put(KEY_ALL, new ArrayList<>(all == null ? chosen : all));
        TempDataStore.put(KEY_SELECTED, chosen);
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        images = (List<ImageEntity>) TempDataStore.get(KEY_ALL, true);
        List<ImageEntity> chosen = (List<ImageEntity>) TempDataStore.get(KEY_SELECTED, true);
        // Only a missing full list closes the screen; a missing selection just starts with nothing
        // ticked.
        if (images == null) {
            finish();
            return;
        }
        if (chosen != null) {
            selected.addAll(chosen);
        }
        titleView = findViewById(R.id.share_title);
        findViewById(R.id.share_back).setOnClickListener(v -> finish());
        findViewById(R.id.share_send).setOnClickListener(v -> share());
        RecyclerView grid = findViewById(R.id.share_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new ShareAdapter());
        updateTitle();
    }

    private void updateTitle() {
        titleView.setText(getString(R.string.share_selected_count, selected.size()));
    }

    private void share() {
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.share_nothing_selected);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // These locals shadow the images field: inside share, images means that at least one
        // ticked item is an image.
        boolean images = false;
        boolean videos = false;
        for (ImageEntity image : selected) {
            uris.add(UriHelper.getShareUri(this, image.getPath()));
            // After the loop both flags are true only when the ticked items mix images and videos.
            images |= image.isImage();
            videos |= !image.isImage();
        }
        Intent intent;
        // One item goes out as a single stream; two or more go out as a list of streams.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(images && videos ? "*/*" : videos ? "video/*" : "image/*");
        // Lets the app picked in the chooser read the shared content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_title)));
            // The screen closes only once the chooser has started; if starting fails it stays open
            // and shows a toast instead.
            finish();
        } catch (Exception e) {
            ToastUtil.show(this, R.string.no_app_to_open);
        }
    }

    private class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {
        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_image, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ImageEntity image = images.get(position);
            Glide.with(holder.thumb).load(image.getPath()).into(holder.thumb);
            // The tick shows only for items currently in selected, so rebinding after a toggle
            // redraws it.
            holder.check.setVisibility(selected.contains(image) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // remove returns false when the item was not ticked, so one call both unticks and
                // tells whether to tick instead.
                if (!selected.remove(image)) {
                    selected.add(image);
                }
                // The holder's current position is read at click time, rather than the position
                // captured when the row was bound.
                notifyItemChanged(holder.getAdapterPosition());
                updateTitle();
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final View check;

            Holder(View view) {
                super(view);
                thumb = view.findViewById(R.id.share_thumb);
                check = view.findViewById(R.id.share_check);
            }
        }
    }
}
