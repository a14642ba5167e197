package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of the settings page; its offset is saved and restored by the page.
 */
public class KevinScrollView extends ScrollView {

    /**
     * A plain ScrollView; the constructors allow building it in code and from layout XML.
     */
    public KevinScrollView(Context context) {
        super(context);
    }

    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
