package com.prisario.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Template start of every screen: onPreCreate, onBaseCreate, the content view (createContentView,
 * by default the getLayoutId layout), initView and onContentCreated run in that order.
 */
public abstract class BActivity extends AppCompatActivity {
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true means the subclass has already handled this start (moved on or finished).
        if (onPreCreate(savedInstanceState)) {
            // Nothing else runs then, not even onBaseCreate, so contentView stays null and no
            // layout is set.
            return;
        }
        onBaseCreate(savedInstanceState);
        if (supportsImmersive()) {
            // The content is laid out under a transparent status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            View decor = getWindow().getDecorView();
            // ORs onto the current flags so any flags already set stay on.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // A null view (layout id 0) leaves the window without content, yet initView and
        // onContentCreated still run, with root null.
        contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        }
        initView(contentView, savedInstanceState);
        onContentCreated();
    }

    /**
     * Runs before anything else of the screen; returning true stops the rest of onCreate.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    /**
     * 0 means the screen has no layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected View createContentView() {
        int layoutId = getLayoutId();
        return layoutId == 0 ? null : getLayoutInflater().inflate(layoutId, null);
    }

    /**
     * root is the content view, null when the screen has none.
     */
    protected void initView(View root, Bundle savedInstanceState) {
    }

    protected void onContentCreated() {
    }

    protected boolean supportsImmersive() {
        return false;
    }
}
