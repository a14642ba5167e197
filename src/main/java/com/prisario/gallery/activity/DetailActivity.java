/*
 * Shows the details of one or more images handed over through TempDataStore under the
 * "preview_detail" key; launch stores the list just before it starts the screen. initView finishes
 * at once when no list or an empty list is found. Otherwise bindPreviewDetails fills either the
 * multi-image summary (count and total size) or the single-image rows, and hides rows whose data
 * is missing. Every touch also goes to a GestureDetector, so a long enough downward fling closes
 * the screen, and finish plays the same transition used on opening.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ExifInfo;
import com.lb.library.AndroidUtil;

import app.gallery.ops.DateUtils;
import app.gallery.ops.TempDataStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import app.ids.AnimIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import util.DisplayUtil;
import util.FileNameUtil;

public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {
    public GestureDetector gestureDetector;
    public TextView titleView;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Plays the entry transition; finish plays the same one on close.
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        titleView = findViewById(ResourceIds.titleText);
        titleView.setText(StringIds.titleDetail);
        // Reads the list that launch, or a subclass launch, stored under this key.
        List<ImageEntity> list = (List<ImageEntity>) TempDataStore.get("preview_detail", false);
        // Finishes and returns early, so the detector is never created on this path.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        bindPreviewDetails(list);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling must travel down by at least 20% of the screen height. For a 2000 px
                // screen the threshold is 400 px, so a 450 px drag closes the screen and a 300 px
                // drag or any upward fling does not.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= DisplayUtil.getHeight(DetailActivity.this) * 0.2)
                    finish();
                // Returns false so the fling is not consumed.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees every touch before normal dispatch, so flings are caught even over
        // child views that handle the touch themselves.
        gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.backButton) {
            AndroidUtil.end(this);
        }
    }

    private void bindPreviewDetails(List<ImageEntity> list) {
        // All binding runs inside one try block. An exception prints its stack trace and leaves
        // any later rows with their layout defaults.
        try {
            // More than one image shows only the summary group; one image shows the detailed
            // group.
            if (list.size() > 1) {
                findViewById(ResourceIds.multiDetailGroup).setVisibility(View.VISIBLE);
                long totalSize = 0L;
                for (ImageEntity imageEntity : list) {
                    totalSize += imageEntity.getSize();
                }
                // The summed byte count is formatted and upper-cased, so a result such as "1.2 kB"
                // is shown as "1.2 KB".
                String totalSizeReadable = Formatter.formatFileSize(this, totalSize).toUpperCase();
                ((TextView) findViewById(ResourceIds.multiCount)).setText(getString(StringIds.imageCountFormat, list.size()));
                ((TextView) findViewById(ResourceIds.multiSize)).setText(totalSizeReadable);
            } else {
                findViewById(ResourceIds.singleDetailGroup).setVisibility(View.VISIBLE);
                ImageEntity imageEntity = list.get(0);
                String sizeReadable = Formatter.formatFileSize(this, imageEntity.getSize()).toUpperCase();
                String path = imageEntity.getPath();
                ((TextView) findViewById(ResourceIds.detailName)).setText(FileNameUtil.getFileName(imageEntity.getPath()));
                ((TextView) findViewById(ResourceIds.detailModified)).setText(DateUtils.format(new File(imageEntity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(ResourceIds.detailTime)).setText(DateUtils.format(imageEntity.getDateTaken(), "yyyy-MM-dd HH:mm"));
                // The address row is hidden when the address is empty or equals the literal
                // "unknow_address".
                if (!(TextUtils.isEmpty(imageEntity.getAddress())) && !(imageEntity.getAddress().equals("unknow_address"))) {
                    ((TextView) findViewById(ResourceIds.detailAddress)).setText(imageEntity.getAddress());
                } else {
                    findViewById(ResourceIds.addressRow).setVisibility(View.GONE);
                }
                ((TextView) findViewById(ResourceIds.detailSize)).setText(sizeReadable);
                int width = imageEntity.getWidth();
                int height = imageEntity.getHeight();
                DecimalFormat megapixelFormat = new DecimalFormat("0.0");
                // Computes megapixels with one decimal place. For example, 4000 × 3000 =
                // 12,000,000, divided twice by 1000, gives "12.0".
                String megapixelText = megapixelFormat.format((float) (width * height) / 1000.0f / 1000.0f);
                ((TextView) findViewById(ResourceIds.detailResolution)).setText(getString(StringIds.resolutionFormat, megapixelText, width, height));
                // The text is set first, then the row is hidden when either dimension is 0.
                if (width == 0 || height == 0) {
                    findViewById(ResourceIds.resolutionRow).setVisibility(View.GONE);
                }
                ((TextView) findViewById(ResourceIds.detailPath)).setText(imageEntity.getPath());
                // A zero duration hides the duration row; any other value is formatted by
                // DateUtils.formatDuration.
                if (imageEntity.getDuration() == 0) {
                    findViewById(ResourceIds.durationRow).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ResourceIds.detailDuration)).setText(DateUtils.formatDuration(imageEntity.getDuration()));
                }
                ExifInfo exifInfo = ExifInfo.read(path);
                // The model row is hidden when the model is empty. The other EXIF rows below are
                // hidden only when their value is null.
                if (!(TextUtils.isEmpty(exifInfo.getModel()))) {
                    ((TextView) findViewById(ResourceIds.detailModel)).setText(exifInfo.getModel());
                } else {
                    findViewById(ResourceIds.modelRow).setVisibility(View.GONE);
                }
                if (!(exifInfo.getFocalLength() == null)) {
                    ((TextView) findViewById(ResourceIds.detailFocalLength)).setText(exifInfo.getFocalLength());
                } else {
                    findViewById(ResourceIds.focalLengthRow).setVisibility(View.GONE);
                }
                if (!(exifInfo.getAperture() == null)) {
                    ((TextView) findViewById(ResourceIds.detailAperture)).setText(exifInfo.getAperture());
                } else {
                    findViewById(ResourceIds.apertureRow).setVisibility(View.GONE);
                }
                if (!(exifInfo.getIso() == null)) {
                    ((TextView) findViewById(ResourceIds.detailIso)).setText(exifInfo.getIso());
                } else {
                    findViewById(ResourceIds.isoRow).setVisibility(View.GONE);
                }
                if (!(exifInfo.getWhiteBalance(this) == null)) {
                    ((TextView) findViewById(ResourceIds.detailWhiteBalance)).setText(exifInfo.getWhiteBalance(this));
                } else {
                    findViewById(ResourceIds.whiteBalanceRow).setVisibility(View.GONE);
                }
                if (!(exifInfo.getFlash(this) == null)) {
                    ((TextView) findViewById(ResourceIds.detailFlash)).setText(exifInfo.getFlash(this));
                } else {
                    findViewById(ResourceIds.flashRow).setVisibility(View.GONE);
                }
                if (!(exifInfo.getExposureTime() == null)) {
                    ((TextView) findViewById(ResourceIds.detailExposureTime)).setText(exifInfo.getExposureTime());
                } else {
                    findViewById(ResourceIds.exposureTimeRow).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launch(BaseActivity baseActivity, List<ImageEntity> list) {
        Intent intent = new Intent(baseActivity, DetailActivity.class);
        TempDataStore.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.detail;
    }
}
