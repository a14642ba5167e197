/*
 * Lists the stored intruder photo records and edits the two capture settings above them. Turning
 * capture on goes through setCaptureEnabled, which may detour through a camera permission request
 * and come back through onRequestPermissionsResult. The attempt threshold reuses the radio helper
 * and choices of AlertInIncorrectActivity. The records list is loaded once from
 * IntruderRecordStore in initView and shared with the adapter. A long press removes a record from
 * both the store and this list.
 */
package com.prisario.lock.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.base.activity.BActivity;
import com.prisario.view.button.SwitchButton;

import java.util.List;

import app.lock.model.AppEntry;
import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.ImageLoader;
import guard.IntruderRecordStore;
import tool.app.safe.applocker.R;

/**
 * The intruder photos: each with the app whose lock screen was tried and the time; a long press
 * deletes one. Above them, whether the lock screen takes them ("save_anonymous_status", with the
 * camera permission) and after how many wrong passwords ("save_error_times_photo").
 */
public class AnonymousAccessActivity extends BActivity {
    /**
     * Request code that onRequestPermissionsResult matches to resume turning capture on.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * The adapter reads this same list, and deletions change it in place, so getItemCount stays in
     * step.
     */
    private List<AppEntry> records;
    private SwitchButton captureSwitch;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * resetNewCount: the new-photo count is cleared (the user has seen them).
     */
    public static void start(Activity activity, boolean resetNewCount) {
        Intent intent = new Intent(activity, AnonymousAccessActivity.class);
        intent.putExtra("reset_new_count", resetNewCount);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anonymous_access;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // The count is zeroed only when the caller passed true; other entries leave it as it is.
        if (getIntent().getBooleanExtra("reset_new_count", false)) {
            AppLockerPreferences.getInstance().setAnonymousAccessNewCount(0);
        }
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        captureSwitch = root.findViewById(R.id.anonymous_enable_cb);
        // Taps go through the row listener, so turning capture on can be held back until the
        // camera is allowed.
        captureSwitch.setClickable(false);
        captureSwitch.setChecked(prefs.getBoolean("save_anonymous_status", false), false);
        root.findViewById(R.id.anonymous_enable_layout).setOnClickListener(v -> setCaptureEnabled(!captureSwitch.isChecked()));
        RadioGroup times = root.findViewById(R.id.anonymous_times);
        for (int count : AlertInIncorrectActivity.ERROR_TIMES) {
            // With nothing stored the threshold defaults to 3, so the "3" radio is checked on
            // first use.
            AlertInIncorrectActivity.addRadio(times, getResources().getQuantityString(R.plurals.alert_error_times, count, count),
                    count == prefs.getInt("save_error_times_photo", 3));
        }
        // Attached after the radios exist, so setting their initial checked state stores nothing.
        // The child index maps back into ERROR_TIMES, so the fourth radio stores 5.
        times.setOnCheckedChangeListener((group, id) -> prefs.putInt("save_error_times_photo",
                AlertInIncorrectActivity.ERROR_TIMES[group.indexOfChild(group.findViewById(id))]));
        emptyView = root.findViewById(R.id.anonymous_empty);
        recyclerView = root.findViewById(R.id.anonymous_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        records = IntruderRecordStore.getInstance().getRecords();
        recyclerView.setAdapter(new RecordAdapter());
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Turning on asks for the camera first; it stays off while the camera is not allowed. */
    private void setCaptureEnabled(boolean enabled) {
        // Only turning on needs the camera; turning off always goes straight through.
        if (enabled && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            // The switch and the preference stay unchanged here and are set only when the grant
            // comes back.
            return;
        }
        captureSwitch.setChecked(enabled, true);
        AppLockerPreferences.getInstance().putBoolean("save_anonymous_status", enabled);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or a cancelled one with empty results, leaves capture off. On a grant
        // the call is repeated and now passes the permission check.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setCaptureEnabled(true);
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intruder_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            final AppEntry entry = records.get(position);
            Glide.with(AnonymousAccessActivity.this).load(entry.getPath()).into(holder.photo);
            ImageLoader.loadAppIcon(AnonymousAccessActivity.this, entry, holder.icon);
            // A record with no label shows only the time; otherwise the label and two spaces come
            // first.
            String label = entry.getLabel() == null ? "" : entry.getLabel() + "  ";
            // The record's time is shown as year-month-day and 24-hour hours:minutes:seconds.
            holder.time.setText(label + DateFormat.format("yyyy-MM-dd HH:mm:ss", entry.getTime()));
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The record is deleted from the store and the shared list together, then the
                    // whole list is redrawn and the empty view rechecked.
                    IntruderRecordStore.getInstance().delete(entry);
                    records.remove(entry);
                    notifyDataSetChanged();
                    emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    private static class RecordHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView icon;
        final TextView time;

        RecordHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.intruder_photo);
            icon = itemView.findViewById(R.id.intruder_app_icon);
            time = itemView.findViewById(R.id.intruder_time);
        }
    }
}
