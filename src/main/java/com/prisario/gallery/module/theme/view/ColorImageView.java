package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import theme.ModuleManager;

/**
 * Image (mostly a check mark) tinted with the theme colour while selected; a companion background
 * view follows its selected state.
 */
public class ColorImageView extends AppCompatImageView {
    private View backgroundView;
    private boolean colorEnabled = true;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives the view its unselected grey tint before any selection change.
        updateTint();
    }

    public void setBackgroundView(View view) {
        backgroundView = view;
        updateTint();
    }

    /** A disabled colour shows grey whatever the selected state (e.g. an unavailable option). */
    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
        updateTint();
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls super first so isSelected() in updateTint reads the new state.
        super.setSelected(selected);
        updateTint();
    }

    /**
     * Disabled wins over selected. The companion view becomes INVISIBLE rather than GONE, so it
     * keeps its place in the layout.
     */
    private void updateTint() {
        int color = !colorEnabled ? Color.LTGRAY
                : isSelected() ? ModuleManager.getInstance().getTheme().getThemeColor() : Color.GRAY;
        setImageTintList(ColorStateList.valueOf(color));
        if (backgroundView != null) {
            backgroundView.setSelected(isSelected());
            backgroundView.setVisibility(isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
