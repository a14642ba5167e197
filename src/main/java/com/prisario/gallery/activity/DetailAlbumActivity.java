/*
 * Shows a summary of one album passed as a GroupEntity extra: its name, modification time, size,
 * item count and, optionally, its folder path. launch writes the entity and a show-path flag into
 * the Intent, and initView reads them back with show-path defaulting to true, binds the fields and
 * applies the current theme. As in DetailActivity, a downward fling of at least a fifth of the
 * screen height closes the screen, and finish replays the transition.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.io.File;

import app.ids.AnimIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import app.gallery.ops.DateUtils;
import util.DisplayUtil;

import theme.ModuleManager;

public class DetailAlbumActivity extends BaseActivity {
    public GestureDetector gestureDetector;

    private void bindAlbumDetails(GroupEntity groupEntity, boolean showPath) {
        // A missing entity leaves every field at its layout default.
        if (groupEntity == null) {
            return;
        }

        // Unlike the image detail screen, this size text is not upper-cased.
        String sizeReadable = Formatter.formatFileSize(this, groupEntity.getSize());
        ((TextView) findViewById(ResourceIds.detailName)).setText(groupEntity.getBucketName());
        ((TextView) findViewById(ResourceIds.detailModified)).setText(DateUtils.format(groupEntity.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(ResourceIds.detailSize)).setText(sizeReadable);
        ((TextView) findViewById(ResourceIds.detailCount)).setText(getString(
                StringIds.selectedCountFormat, groupEntity.getCount()));

        if (showPath) {
            // Shows the parent directory of the stored path. For example, "/a/b/c.jpg" is shown as
            // "/a/b".
            File pathDir = new File(groupEntity.getPath()).getParentFile();
            ((TextView) findViewById(ResourceIds.detailPath)).setText(pathDir.getAbsolutePath());
        } else {
            // Hides both the row and the path text when the path is not wanted.
            findViewById(ResourceIds.pathRow).setVisibility(View.GONE);
            findViewById(ResourceIds.detailPath).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbar)).setup(this, StringIds.titleDetail);
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);

        Intent intent = getIntent();
        GroupEntity groupEntity = intent.getParcelableExtra("preview_detail");
        // Defaults to true, so the path is shown unless the caller passes false.
        boolean showPath = intent.getBooleanExtra("hasPath_detail", true);
        bindAlbumDetails(groupEntity, showPath);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                // Uses the same 20% screen-height threshold as DetailActivity; returning false
                // leaves the fling unconsumed.
                if (Math.round(motionEvent2.getRawY() - motionEvent.getRawY()) >= DisplayUtil.getHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
        // Applies the current theme once, after the views are bound.
        onThemeChanged(ModuleManager.getInstance().getTheme());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
    }

    public static void launch(BaseActivity baseActivity, GroupEntity groupEntity, boolean showPath) {
        Intent intent = new Intent(baseActivity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", groupEntity);
        intent.putExtra("hasPath_detail", showPath);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.detailAlbum;
    }
}
