/*
 * Lets the user edit the password hint kept in AppLockerPreferences. The field starts with the
 * stored hint. A TextLengthWatcher checks it against the 30-character limit and updates the count
 * view. The save button writes the trimmed text back, shows a toast and closes the screen.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.TextLengthWatcher;
import tool.app.safe.applocker.R;
import util.ToastUtil;

/**
 * Edits the password hint shown to the user who forgot the password (up to 30 characters).
 */
public class PasswordHintActivity extends BaseLockActivity {
    private static final int MAX_LENGTH = 30;

    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordHintActivity.class);
        // A context that is not an Activity, such as a service or the application, has no task to
        // join, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_hint;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        EditText input = contentView.findViewById(R.id.hint_input);
        TextView count = contentView.findViewById(R.id.hint_count);
        input.setText(AppLockerPreferences.getInstance().getPasswordHint());
        // The watcher gets both the input and the count view, so the counter tracks each edit
        // against MAX_LENGTH.
        input.addTextChangedListener(new TextLengthWatcher(MAX_LENGTH, input, count));
        contentView.findViewById(R.id.hint_save).setOnClickListener(v -> {
            // Leading and trailing spaces are dropped before saving, so input of only spaces is
            // saved as empty text.
            AppLockerPreferences.getInstance().setPasswordHint(input.getText().toString().trim());
            ToastUtil.show(this, R.string.password_hint_saved);
            finish();
        });
    }
}
