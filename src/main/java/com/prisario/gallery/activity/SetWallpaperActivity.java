/*
 * The three static entry points differ only in the target they pass as an extra next to the
 * picture's path. initView previews the file with Glide. apply runs on the pool, decodes the file
 * and hands the bitmap to WallpaperManager, then toasts the outcome and closes on the UI thread.
 * From Android 7 the target chooses the flags; older versions get the single-argument setBitmap,
 * which sets the home wallpaper whatever the target.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.executor.ExecutorPool;
import util.ToastUtil;
import tool.app.safe.applocker.R;

/**
 * Shows the picture and, on "apply", makes it the wallpaper of the home screen, the lock screen
 * (Android 7+) or both.
 */
public class SetWallpaperActivity extends BaseActivity {
    private static final int TARGET_HOME = 1;
    private static final int TARGET_LOCK = 2;
    private static final int TARGET_BOTH = 3;
    private String path;
    private int target;

    public static void setHomeWallpaper(BaseActivity activity, ImageEntity image) {
        open(activity, image, TARGET_HOME);
    }

    public static void setLockWallpaper(BaseActivity activity, ImageEntity image) {
        open(activity, image, TARGET_LOCK);
    }

    public static void setBothWallpapers(BaseActivity activity, ImageEntity image) {
        open(activity, image, TARGET_BOTH);
    }

    private static void open(BaseActivity activity, ImageEntity image, int target) {
        activity.startActivity(new Intent(activity, SetWallpaperActivity.class)
                .putExtra("path", image.getPath()).putExtra("target", target));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wallpaper;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        path = getIntent().getStringExtra("path");
        // A start without the target extra falls back to the home screen.
        target = getIntent().getIntExtra("target", TARGET_HOME);
        // Without a path nothing can be previewed or applied, so the screen closes at once.
        if (path == null) {
            finish();
            return;
        }
        Glide.with(this).load(path).into((ImageView) findViewById(R.id.wallpaper_preview));
        findViewById(R.id.wallpaper_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.wallpaper_apply).setOnClickListener(v -> {
            // Disabling the button stops repeat taps from starting a second apply while one runs;
            // the screen then closes, so it is never re-enabled.
            v.setEnabled(false);
            ExecutorPool.getThreadPool().execute(this::apply);
        });
    }

    private void apply() {
        boolean done = false;
        try {
            // decodeFile returns null when the file is missing or cannot be decoded, which leaves
            // done false and shows the failure toast.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                WallpaperManager manager = WallpaperManager.getInstance(this);
                if (Build.VERSION.SDK_INT >= 24) {
                    // Worked: target 1 gives FLAG_SYSTEM, target 2 gives FLAG_LOCK, and 3, or any
                    // other value, gives both flags combined.
                    int flags = target == TARGET_HOME ? WallpaperManager.FLAG_SYSTEM
                            : target == TARGET_LOCK ? WallpaperManager.FLAG_LOCK
                            : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                    // A null crop hint uses the whole bitmap.
                    manager.setBitmap(bitmap, null, true, flags);
                } else {
                    manager.setBitmap(bitmap);
                }
                done = true;
            }
        } catch (Exception e) {
            // Any exception, such as the wallpaper set being refused, leaves done false, so the
            // failure toast shows.
            e.printStackTrace();
        }
        final boolean success = done;
        // apply runs on a pool thread, so the toast and finish are posted back to the UI thread.
        runOnUiThread(() -> {
            ToastUtil.show(this, success ? R.string.wallpaper_set_done : R.string.wallpaper_set_failed);
            finish();
        });
    }
}
