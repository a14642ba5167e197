/*
 * Declares an activity that returns layout id 0 and has an empty initView, so it sets up no views.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
    }
}
