/*
 * Edits two preferences for the unlock animation. "unlock_animation_style_enable" (default on)
 * says whether it plays, and "unlock_animation_style_index" (default 0) says which style. One
 * radio button is built for each name in the unlock_animation_styles array, and the position of
 * the checked button in the group is stored as the index. The style list is visible only while the
 * animation is enabled.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.view.button.SwitchButton;

import app.lock.prefs.AppLockerPreferences;
import tool.app.safe.applocker.R;

/**
 * Chooses the animation that removes the lock screen after unlocking (read by
 * AppUtils.playUnlockAnimation): on/off and the style index 0-5.
 */
public class UnlockAnimationActivity extends BaseLockActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UnlockAnimationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_animation;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        SwitchButton enable = contentView.findViewById(R.id.unlock_animation_enable_cb);
        RadioGroup styles = contentView.findViewById(R.id.unlock_animation_styles);
        // The switch itself ignores taps. The whole row toggles it, so a tap anywhere on the row
        // both flips the switch and saves the value.
        enable.setClickable(false);
        enable.setChecked(prefs.getBoolean("unlock_animation_style_enable", true), false);
        String[] names = getResources().getStringArray(R.array.unlock_animation_styles);
        // If the stored index is outside the array, no button is checked.
        int index = prefs.getInt("unlock_animation_style_index", 0);
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            // RadioGroup.check works by view id, so each button created here needs its own id.
            button.setId(View.generateViewId());
            button.setText(names[i]);
            styles.addView(button);
            // The stored choice is checked before the change listener is attached below, so
            // restoring it does not write it back.
            if (i == index) {
                styles.check(button.getId());
            }
        }
        // Saves the checked button's position among the group's children; for example, the third
        // button saves 2. This equals the name's array index as long as the group holds no other
        // children before the buttons.
        styles.setOnCheckedChangeListener((group, checkedId) -> prefs.putInt("unlock_animation_style_index",
                group.indexOfChild(group.findViewById(checkedId))));
        styles.setVisibility(enable.isChecked() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.unlock_animation_enable_layout).setOnClickListener(v -> {
            // Unlike the initial state, this flip is animated. The new value is read back from the
            // switch, both to save it and to show or hide the styles.
            enable.setChecked(!enable.isChecked(), true);
            prefs.putBoolean("unlock_animation_style_enable", enable.isChecked());
            styles.setVisibility(enable.isChecked() ? View.VISIBLE : View.GONE);
        });
    }
}
