/*
 * Stacks a full-screen PreviewLayout over each screen's inflated layout, so images can be
 * previewed, browsed from a selection or shown as a slide show without leaving the activity. An
 * open preview's image list, album and position are saved with the instance state and reopened in
 * initView; otherwise the preview starts hidden. Activity results reach the preview after base
 * handling.
 */
package com.prisario.gallery.base;

import helper.SelectionManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.util.List;

public abstract class BasePreviewActivity extends BaseGalleryActivity {
    public PreviewLayout previewLayout;

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // previewLayout is used here without a null check, so createContentView must already have
        // run.
        List items;
        if (savedInstanceState != null && (items = savedInstanceState.getParcelableArrayList("out_state_preview_images")) != null
                && !items.isEmpty()) {
            GroupEntity group = savedInstanceState.getParcelable("out_state_preview_album");
            previewLayout.show(this, items, savedInstanceState.getInt("out_state_preview_position"), group);
        } else {
            previewLayout.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected View createContentView() {
        FrameLayout wrapper = new FrameLayout(this);
        wrapper.addView(getLayoutInflater().inflate(getLayoutId(), null));
        previewLayout = new PreviewLayout(this);
        // Added last, so it is drawn above the screen's own layout.
        wrapper.addView(previewLayout);
        return wrapper;
    }

    /**
     * Subclasses return false to make all three show methods do nothing.
     */
    public boolean isPreviewEnabled() {
        return true;
    }

    public void showPreview(List<ImageEntity> imageList, int i, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.show(this, imageList, i, group);
        }
    }

    public void showPreviewAt(List<ImageEntity> imageList, int i, SelectionManager selectionManager) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showAt(this, imageList, i, selectionManager);
        }
    }

    public void showSlideShow(List<ImageEntity> imageList, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showSlideShow(this, imageList, group);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (previewLayout != null) {
            previewLayout.handleActivityResult(requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Large lists are not saved to keep the saved state small
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE && previewLayout.getImageList().size() <= 1000) {
            outState.putParcelableArrayList("out_state_preview_images", previewLayout.getImageList());
            outState.putParcelable("out_state_preview_album", previewLayout.getGroupEntity());
            outState.putInt("out_state_preview_position", previewLayout.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }
}
