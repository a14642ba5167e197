/*
 * Lists apps with a lock switch and routes a tap by the app's current state. A locked app asks for
 * confirmation, then unlocks through LockManager and runs AppStartHelper's verification. An
 * unlocked app is locked at once when PermissionHelper reports all permissions granted. Otherwise
 * it is stored as AppManager's selected app while MainActivity or SearchActivity shows its lock
 * dialog, and getSelectedApp and getSelectedIndex let the host find that pending app in this list
 * afterwards.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.lock.guard.AppManager;
import app.lock.guard.AppStartHelper;
import app.lock.guard.LockManager;
import app.lock.prefs.AppUtils;
import app.lock.prefs.PermissionHelper;
import dialogs.BaseDialog;
import model.AppInfo;
import tool.app.safe.applocker.R;

/**
 * App rows with a lock switch. Locking needs every permission; without them the tapped app is
 * kept as AppManager's pending selection and the host's permission dialog is shown.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * A private copy of the last list given to setApps; the caller's list itself is not kept.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    public AppListAdapter(BaseActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public void setApps(List<AppInfo> list) {
        apps.clear();
        if (list != null) {
            apps.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The pending app when this list shows it, else null. */
    public AppInfo getSelectedApp() {
        AppInfo selected = AppManager.getInstance().getSelectedApp();
        // Null when nothing is pending or the pending app is not in this list; contains compares
        // by AppInfo's equals.
        return apps.contains(selected) ? selected : null;
    }

    public int getSelectedIndex() {
        // -1 when the pending app is not in this list.
        return apps.indexOf(AppManager.getInstance().getSelectedApp());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_app_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(apps.get(position));
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView nameView;
        private final AppCompatImageView switchView;
        private AppInfo app;

        Holder(View view) {
            super(view);
            iconView = view.findViewById(R.id.app_info_iv);
            nameView = view.findViewById(R.id.app_info_name);
            switchView = view.findViewById(R.id.app_info_sw);
            view.setOnClickListener(this);
        }

        void bind(AppInfo app) {
            this.app = app;
            iconView.setImageDrawable(app.getIcon());
            nameView.setText(app.getName());
            // The switch state is read from LockManager at bind time, so changes made elsewhere
            // show only after the row is rebound.
            switchView.setSelected(LockManager.getInstance().isLocked(app.getPackageName()));
        }

        @Override
        public void onClick(View view) {
            // A row clicked before its first bind has no app yet.
            if (app == null) {
                return;
            }
            if (switchView.isSelected()) {
                AppUtils.showUnlockConfirmDialog(activity, app, v -> {
                    // Dialogs are dismissed before the switch and lock list change, then
                    // verification runs with no follow-up action.
                    BaseDialog.dismissAll();
                    switchView.setSelected(false);
                    LockManager.getInstance().removeLockedApp(app);
                    AppStartHelper.runWithVerification(activity, null);
                });
            } else if (PermissionHelper.getInstance().isAllPermissionsGranted()) {
                switchView.setSelected(true);
                LockManager.getInstance().addLockedApp(app);
            } else {
                // Kept so the host's permission dialog can lock this app later; a host other than
                // these two activities shows no dialog.
                AppManager.getInstance().setSelectedApp(app);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showLockDialog();
                } else if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).showLockDialog();
                }
            }
        }
    }
}
