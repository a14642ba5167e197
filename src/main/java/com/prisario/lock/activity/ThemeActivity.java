/*
 * Shows a three-column grid of lock-screen skins to pick from. The int extra passed to launch
 * chooses the list: 2000 loads ThemeSettings' pattern skins and any other value loads the PIN
 * skins. The adapter gets the matching type, 1 or 0, and the lock-screen source flag.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;

import adapter.ThemeAdapter;
import theme.ThemeSettings;
import tool.app.safe.applocker.R;

/**
 * Skin picker opened from the lock screen's skin button: the skins of the lock type in use
 * (index = the password model, 2000 for the pattern). Choosing one closes the picker.
 */
public class ThemeActivity extends BActivity {
    private static final String EXTRA_INDEX = "index";

    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // A missing extra reads as 0, which leads to the PIN skins.
        boolean pattern = getIntent().getIntExtra(EXTRA_INDEX, 0) == 2000;
        RecyclerView list = root.findViewById(R.id.theme_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        ThemeAdapter adapter = new ThemeAdapter(this, pattern ? 1 : 0, ThemeAdapter.FROM_LOCK_SCREEN);
        list.setAdapter(adapter);
        adapter.setThemes(pattern ? ThemeSettings.getInstance().getPatternThemes()
                : ThemeSettings.getInstance().getPinThemes());
    }
}
