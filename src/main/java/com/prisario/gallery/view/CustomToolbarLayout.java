package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.app.safe.applocker.R;

/**
 * Toolbar of the simple screens: a back button and the screen's title.
 */
public class CustomToolbarLayout extends LinearLayout {

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setup(Activity activity, int titleRes) {
        // Clearing first lets setup run again, for example with another title, without stacking a
        // second back button.
        removeAllViews();
        // 48dp turned into pixels for the screen density, e.g. 144px at density 3, used as both
        // width and height of the icon.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.drawable.ic_gallery_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(v -> activity.onBackPressed());
        addView(back, new LayoutParams(size, size));
        TextView title = new TextView(getContext());
        title.setText(titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        // Zero width with weight 1 gives the title all the space left after the back icon.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
