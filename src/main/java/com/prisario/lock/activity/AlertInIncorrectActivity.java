/*
 * Builds the wrong-attempt alert settings from preferences and writes each change straight back. A
 * switch row turns the alert on or off. One radio group picks the attempt count from ERROR_TIMES,
 * and another picks a sound by its index in the alert_sounds array. Radio buttons are created in
 * code by addRadio, which the intruder-photo screen also reuses.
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
 * Settings of the alert on wrong attempts (sounded by WrongAttemptAlarm): on/off, after how
 * many wrong attempts, and which sound (alarm, ringtone, notification).
 */
public class AlertInIncorrectActivity extends BaseLockActivity {
    /**
     * These are the attempt-count choices, and a radio's position in its group maps back to this
     * array, so the fourth radio stores 5. A stored count not in the list leaves no radio checked.
     */
    static final int[] ERROR_TIMES = {1, 2, 3, 5};

    public static void start(Context context) {
        Intent intent = new Intent(context, AlertInIncorrectActivity.class);
        // A non-activity context has no task to join, so the activity must start in a new one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_in_incorrect;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        SwitchButton enable = contentView.findViewById(R.id.alert_enable_cb);
        // Taps reach only the row listener, which flips the switch and saves the new state.
        enable.setClickable(false);
        enable.setChecked(prefs.isAlertInIncorrectEnable(), false);
        contentView.findViewById(R.id.alert_enable_layout).setOnClickListener(v -> {
            enable.setChecked(!enable.isChecked(), true);
            prefs.setAlertInIncorrectEnable(enable.isChecked());
        });

        RadioGroup times = contentView.findViewById(R.id.alert_times);
        for (int i = 0; i < ERROR_TIMES.length; i++) {
            addRadio(times, getResources().getQuantityString(R.plurals.alert_error_times, ERROR_TIMES[i], ERROR_TIMES[i]),
                    ERROR_TIMES[i] == prefs.getAlertInIncorrectErrorTimes());
        }
        // Attached after the buttons are added, so the initial check() calls do not write the
        // preference again.
        times.setOnCheckedChangeListener((group, id) ->
                prefs.setAlertInIncorrectErrorTimes(ERROR_TIMES[group.indexOfChild(group.findViewById(id))]));

        RadioGroup sounds = contentView.findViewById(R.id.alert_sounds);
        String[] names = getResources().getStringArray(R.array.alert_sounds);
        for (int i = 0; i < names.length; i++) {
            addRadio(sounds, names[i], i == prefs.getAlertInIncorrectIndex());
        }
        sounds.setOnCheckedChangeListener((group, id) ->
                prefs.setAlertInIncorrectIndex(group.indexOfChild(group.findViewById(id))));
    }

    static void addRadio(RadioGroup group, String text, boolean checked) {
        RadioButton button = new RadioButton(group.getContext());
        // A fresh id lets the group check this button by id, and it is added to the group before
        // check() is called.
        button.setId(View.generateViewId());
        button.setText(text);
        group.addView(button);
        if (checked) {
            group.check(button.getId());
        }
    }
}
