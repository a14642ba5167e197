package com.prisario.gallery.module.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.ops.TempDataStore;
import helper.SelectionManager;

/**
 * Full-screen layer over the album pages while the viewer (PhotoPreviewActivity) shows their
 * images: it holds the opened image on black and keeps the list so the activity can save and
 * restore it. The viewer's result (or back) takes the layer away.
 */
public class PreviewLayout extends FrameLayout {
    /**
     * handleActivityResult hides the layer only for this code, so it must differ from the hosting
     * activity's other request codes.
     */
    public static final int REQUEST_PREVIEW = 21;
    private final ImageView imageView;
    private ArrayList<ImageEntity> imageList = new ArrayList<>();
    private GroupEntity groupEntity;
    private int currentPosition;

    public PreviewLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Touches must not reach the page underneath.
        setClickable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the viewer at position. */
    public void show(BasePreviewActivity activity, List<ImageEntity> images, int position, GroupEntity group) {
        open(activity, images, position, group, null, false);
    }

    /** Opens the viewer at position with a check mark bound to the picker's selection. */
    public void showAt(BasePreviewActivity activity, List<ImageEntity> images, int position, SelectionManager selector) {
        open(activity, images, position, null, selector, false);
    }

    /** Plays the images as a slide show from the start (the end with ascending order). */
    public void showSlideShow(BasePreviewActivity activity, List<ImageEntity> images, GroupEntity group) {
        // A position of -1 is clamped to 0 for the layer, but no preview_position extra is sent to
        // the viewer.
        open(activity, images, -1, group, null, true);
    }

    private void open(BasePreviewActivity activity, List<ImageEntity> images, int position, GroupEntity group,
                      SelectionManager selector, boolean slide) {
        // A null or empty list does nothing: the layer stays as it was and no viewer starts.
        if (images == null || images.isEmpty()) {
            return;
        }
        // A private copy, so later changes to the caller's list do not alter what the layer keeps.
        imageList = new ArrayList<>(images);
        groupEntity = group;
        // Clamped into range. With 5 images, position 7 becomes 4 and -1 becomes 0.
        currentPosition = Math.max(0, Math.min(position, imageList.size() - 1));
        setVisibility(View.VISIBLE);
        // The application context ties this load to the application, not to the activity.
        Glide.with(getContext().getApplicationContext())
                .load(new File(imageList.get(currentPosition).getPath())).into(imageView);
        // The viewer gets its own copy through TempDataStore, not through the intent, and that
        // copy is separate from imageList.
        TempDataStore.put("preview_data", new ArrayList<>(imageList));
        if (selector != null) {
            TempDataStore.put("picture_selector", selector);
        }
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("is_slide", slide);
        // Tests the raw position, not the clamped one, so a slide show sends no start item.
        if (position >= 0) {
            intent.putExtra("preview_position", imageList.get(currentPosition));
        }
        activity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /**
     * Other request codes are ignored.
     */
    public void handleActivityResult(int requestCode) {
        if (requestCode == REQUEST_PREVIEW) {
            hide();
        }
    }

    /** True when the layer was showing and back only took it away. */
    public boolean handleBack() {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        hide();
        return true;
    }

    /**
     * Clears all state and the Glide load, so a later open starts fresh and the shown bitmap is
     * released.
     */
    private void hide() {
        setVisibility(View.GONE);
        imageList = new ArrayList<>();
        groupEntity = null;
        currentPosition = 0;
        Glide.with(getContext().getApplicationContext()).clear(imageView);
    }

    public ArrayList<ImageEntity> getImageList() {
        return imageList;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
