/*
 * Builds and shows the app's dialogs and popup lists from one styled PopupBuilder base, plus the
 * window parameters for a full-screen overlay. The lock-delay dialogs map list positions to
 * seconds in LockManager (positions 0 to 4 give 30, 60, 180, 300 and 600) and then copy the delay
 * into AppLockerPreferences through setCustomTimes. showRelockOptionDialog picks the relock type
 * and, for the custom type, chains to a time picker or to showRelockTimeDialog. The remaining
 * dialogs wire their buttons to preference writes, lock-state changes or caller-supplied listeners
 * and close through BaseDialog.
 */
package app.lock.prefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.view.button.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import common.AppInstallUtil;
import dialogs.BaseDialog;
import app.lock.dialog.ListDialog;
import dialogs.PopupDialog;
import app.lock.guard.LockManager;
import app.lock.guard.LockScreenOverlay;
import app.lock.guard.LockStateManager;
import app.lock.picker.OptionListDialog;
import app.lock.picker.TimePickerDialog;
import tool.app.safe.applocker.R;

/**
 * 对话框辅助类.
 * 提供应用中各类对话框的创建和展示，统一管理对话框的样式和行为.
 */
public class DialogHelper {

    /**
     * 创建基础对话框构建器.
     * 
     * @param context 上下文对象
     * @return 配置了基础样式的 PopupBuilder 实例
     */
    public static PopupDialog.PopupBuilder createStyledBuilder(Context context) {
        PopupDialog.PopupBuilder builder = PopupDialog.PopupBuilder.create(context);
        builder.background = ContextCompat.getDrawable(context, R.drawable.bg_popup_window);
        // Title and accent share the theme color; every PopupDialog in this class starts from this
        // builder, so changing it restyles them all.
        builder.titleColor = builder.accentColor = context.getResources().getColor(R.color.theme_color);
        return builder;
    }

    /**
     * 创建全屏悬浮窗口的 LayoutParams.
     */
    public static android.view.WindowManager.LayoutParams createOverlayLayoutParams() {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        // NOT_TOUCH_MODAL with WATCH_OUTSIDE_TOUCH lets touches outside the window pass through
        // while the window is still told about them; the layout flags let it cover the full
        // screen, including the decor areas.
        params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.x = 0;
        params.y = 0;
        params.type = handleLayoutType();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // The overlay is forced to portrait regardless of the device's orientation.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.START | Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Applied only on API 28 and above: the overlay may extend into a cutout on the short edges.
            params.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // RGBA_8888 gives the window an alpha channel, so translucent overlay content renders
        // correctly.
        params.format = PixelFormat.RGBA_8888;
        return params;
    }

    /**
     * Android O+ 弃用 TYPE_PHONE，改用 TYPE_APPLICATION_OVERLAY.
     */
    private static int handleLayoutType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return android.view.WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * 显示更新提示对话框.
     * 
     * @param context 上下文对象
     */
    public static void showUpdateDialog(Context context) {
        PopupDialog.PopupBuilder builder = createStyledBuilder(context);
        // Neither the back key nor an outside tap closes it; only the two buttons do.
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.title = context.getString(R.string.update);
        builder.message = context.getString(R.string.app_update_to_use_the_wallpaper);
        builder.negativeText = context.getString(R.string.cancel);
        builder.positiveText = context.getString(R.string.update_now);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the store listing for this app's own package name.
                AppInstallUtil.openMarket(context, AppInstallUtil.getMarketUri(context.getPackageName()));
            }
        };
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };
        new PopupDialog(context, builder).show();
    }

    /**
     * 显示锁定时间选择对话框.
     * 允许用户选择锁定延迟时间（30秒、1分钟、3分钟、5分钟、10分钟）.
     * 
     * @param activity 宿主 Activity
     */
    @SuppressLint("InflateParams")
    public static void showLockTimeDialog(final Activity activity) {

        // The five labels follow the same order as the seconds used below; adding or reordering
        // one means changing the preselection, the click switch and showRelockTimeDialog together.
        List<String> models = new ArrayList<>();
        models.add(String.format(activity.getResources().getString(R.string.dialog_custom_second), 30));
        models.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 1));
        models.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 3));
        models.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 5));
        models.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 10));

        ListDialog.ListBuilder builder = ListDialog.ListBuilder.create(activity, models);

        builder.background = ContextCompat.getDrawable(activity, R.drawable.bg_popup_window);
        builder.accentColor = activity.getResources().getColor(R.color.theme_color);
        builder.choiceMode = ListView.CHOICE_MODE_SINGLE;
        builder.checkIcon = R.drawable.setting_radio_selector;
        builder.title = activity.getResources().getString(R.string.dialog_custom_time);
        // The stored delay preselects its row, for example 180 selects index 2, the 3-minute
        // label. A delay outside the five values leaves selectedIndex at the builder's own
        // default.
        long delay = LockManager.getInstance().getLockDelay();
        if (delay == 30) {
            builder.selectedIndex = 0;
        } else if (delay == 60) {
            builder.selectedIndex = 1;
        } else if (delay == 180) {
            builder.selectedIndex = 2;
        } else if (delay == 300) {
            builder.selectedIndex = 3;
        } else if (delay == 600) {
            builder.selectedIndex = 4;
        }
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                            LockManager.getInstance().setLockDelay(30L);
                        break;
                    case 1:
                            LockManager.getInstance().setLockDelay(60L);
                        break;
                    case 2:
                            LockManager.getInstance().setLockDelay(180L);
                        break;
                    case 3:
                            LockManager.getInstance().setLockDelay(300L);
                        break;
                    case 4:
                            LockManager.getInstance().setLockDelay(600L);
                        break;
                }
                // The value is read back from LockManager rather than taken from the switch, so
                // the preference always mirrors LockManager.
                AppLockerPreferences.getInstance().setCustomTimes(LockManager.getInstance().getLockDelay());
                // The dialog closes after any row tap, including one that matches no case.
                BaseDialog.dismissCurrent();
            }
        };
        ListDialog.show(activity, builder);
    }

    /**
     * 显示删除所有数据确认对话框.
     * 
     * @param activity 宿主 Activity
     * @param listener 确认按钮点击监听器
     */
    public static void showDeleteAllDataDialog(Activity activity, View.OnClickListener listener) {
        PopupDialog.PopupBuilder builder = createStyledBuilder(activity);
        // Cancel closes the dialog here; confirm runs only the caller's listener, so closing after
        // confirmation is up to that listener.
        builder.customView = View.inflate(activity, R.layout.dialog_delete_all_data, null);
        builder.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissCurrent();
            }
        });
        builder.customView.findViewById(R.id.confirm).setOnClickListener(listener);
        PopupDialog.show(activity, builder);
    }

    /**
     * 显示删除图片确认对话框.
     * 
     * @param activity 宿主 Activity
     * @param listener 确认按钮点击监听器
     */
    @SuppressLint("InflateParams")
    public static void showDeleteImageDialog(Activity activity, View.OnClickListener listener) {
        PopupDialog.PopupBuilder builder = createStyledBuilder(activity);
        builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_image, null);
        builder.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissCurrent();
            }
        });
        // As in showDeleteAllDataDialog, only cancel dismisses; the caller's confirm listener must
        // handle dismissal.
        builder.customView.findViewById(R.id.confirm).setOnClickListener(listener);
        PopupDialog.show(activity, builder);
    }

    /**
     * 显示新应用提醒对话框.
     * 
     * @param activity     宿主 Activity
     * @param switchButton 相关的开关按钮
     */
    @SuppressLint("InflateParams")
    public static void showNewAppRemindDialog(Activity activity, final SwitchButton switchButton) {
        PopupDialog.PopupBuilder builder = createStyledBuilder(activity);
        builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_app_alter_remind, null);
        builder.customView.findViewById(R.id.dialog_sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the switch and the save_new_app_lock preference are set to on, keeping the
                // visible state and the stored flag in step.
                switchButton.setChecked(true, true);
                AppLockerPreferences.getInstance().putBoolean("save_new_app_lock", true);
                BaseDialog.dismissCurrent();
            }
        });
        PopupDialog.show(activity, builder);
    }

    public static void showRelockTimeDialog(final Context context, final View anchor) {
        List<String> models = new ArrayList<>();
        models.add(String.format(context.getResources().getString(R.string.dialog_custom_second), 30));
        models.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 1));
        models.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 3));
        models.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 5));
        models.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 10));

        // Unlike showLockTimeDialog, this list is a popup anchored to the given view.
        OptionListDialog dialog = new OptionListDialog(context, models);
        dialog.setCheckedProvider(new OptionListDialog.CheckedProvider() {
            @Override
            public int getCheckedIndex() {
                // Any delay other than the five presets, such as a custom value from the time
                // picker, shows the first row (30 seconds) as checked.
                long delay = LockManager.getInstance().getLockDelay();
                if (delay == 30) {
                    return 0;
                } else if (delay == 60) {
                    return 1;
                } else if (delay == 180) {
                    return 2;
                } else if (delay == 300) {
                    return 3;
                } else if (delay == 600) {
                    return 4;
                }
                return 0;
            }
        });
        dialog.setItemSelectListener(new OptionListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        LockManager.getInstance().setLockDelay(30L);
                        break;
                    case 1:
                        LockManager.getInstance().setLockDelay(60L);
                        break;
                    case 2:
                        LockManager.getInstance().setLockDelay(180L);
                        break;
                    case 3:
                        LockManager.getInstance().setLockDelay(300L);
                        break;
                    case 4:
                        LockManager.getInstance().setLockDelay(600L);
                        break;
                }
                // Feedback is shown through the lock-screen overlay after LockManager is updated
                // and before the preference write.
                LockScreenOverlay.getInstance().showErrorFeedback(R.string.saved_successfully);
                AppLockerPreferences.getInstance().setCustomTimes(LockManager.getInstance().getLockDelay());
            }
        });
        dialog.show(anchor);
    }

    public static void showRelockOptionDialog(final Context context, final View anchor) {
        List<String> models = new ArrayList<>();
        models.add(context.getResources().getString(R.string.setting_re_lock_after));
        models.add(context.getResources().getString(R.string.setting_re_lock_after_screen));
        models.add(context.getResources().getString(R.string.setting_custom_time));

        OptionListDialog dialog = new OptionListDialog(context, models);
        dialog.setCheckedProvider(new OptionListDialog.CheckedProvider() {
            @Override
            public int getCheckedIndex() {
                // Lock type 1 and 2 map to their own rows; 0 and any unknown type map to row 0.
                int mode = LockManager.getInstance().getLockType();
                return mode == 1 ? 1 : (mode == 2 ? 2 : 0);
            }
        });
        dialog.setItemSelectListener(new OptionListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        // Types 0 and 1 change only the type; the stored delay is kept.
                        LockManager.getInstance().setLockType(0);
                        LockScreenOverlay.getInstance().showErrorFeedback(R.string.saved_successfully);
                        break;
                    case 1:
                        LockManager.getInstance().setLockType(1);
                        LockScreenOverlay.getInstance().showErrorFeedback(R.string.saved_successfully);
                        break;
                    case 2:
                        // In one mode a free duration is chosen with TimePickerDialog, and the
                        // type becomes 2 only when a time is set, so dismissing the picker leaves
                        // the type unchanged. Otherwise the type becomes 2 at once and a preset
                        // duration is chosen from the anchored list.
                        if (ModeUtils.isModeOne()) {
                            TimePickerDialog durationDialog = new TimePickerDialog(context);
                            durationDialog.setTimeSetListener(new TimePickerDialog.TimeSetListener() {
                                @Override
                                public void onTimeSet(long duration) {
                                    // Type and delay are set together, then the delay is persisted
                                    // like the preset path does.
                                    LockManager.getInstance().setLockType(2);
                                    LockManager.getInstance().setLockDelay(duration);
                                    AppLockerPreferences.getInstance().setCustomTimes(LockManager.getInstance().getLockDelay());
                                }
                            });
                            durationDialog.show();
                        } else {
                            LockManager.getInstance().setLockType(2);
                            showRelockTimeDialog(context, anchor);
                        }
                        break;
                }

            }
        });
        dialog.show(anchor);
    }

    @SuppressLint("InflateParams")
    public static void showSecurityQuestionDialog(final Activity activity, android.content.DialogInterface.OnDismissListener l) {
        // The dialog appears only when no secret question is saved; otherwise nothing is shown and
        // l is never called, so callers cannot rely on the dismiss listener firing.
        if (TextUtils.isEmpty(AppLockerPreferences.getInstance().getString("save_secret_question", ""))) {
            PopupDialog.PopupBuilder builder = DialogHelper.createStyledBuilder(activity);
            builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_security_question, null);
            builder.customView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password screen is opened first and the dialog closed afterwards.
                    ALPasswordActivity.start(activity, "setting_secret_guard");
                    BaseDialog.dismissCurrent();
                }
            });
            builder.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog.dismissCurrent();
                }
            });
            // l runs on any dismissal, whether by confirm, cancel or otherwise.
            builder.dismissListener = l;
            PopupDialog.show(activity, builder);
        }
    }

    /**
     * 显示权限/关闭确认对话框.
     * 
     * @param activity  宿主 Activity
     * @param isClosing 是否为关闭操作
     */
    @SuppressLint("InflateParams")
    public static void showUninstallProtectionDialog(final Activity activity, final boolean isClosing) {
        final PopupDialog.PopupBuilder builder = DialogHelper.createStyledBuilder(activity);
        // The new-app reminder layout is reused; its title, content and button text are
        // overwritten below to suit either mode.
        builder.customView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_app_alter_remind, null);
        final TextView title = builder.customView.findViewById(R.id.dialog_uninstall_title);
        title.setText(activity.getResources().getString(isClosing ? R.string.dialog_uninstall_close_title : R.string.get_app_message_permission));
        TextView content = builder.customView.findViewById(R.id.dialog_uninstall_content);
        String title2 = activity.getResources().getString(R.string.app_locker_name);
        // In the opening case the app name is formatted into the content string; the closing text
        // takes no argument.
        content.setText(isClosing ? activity.getResources().getString(R.string.dialog_uninstall_close_content) : (String.format(activity.getResources().getString(R.string.dialog_uninstall_open_content), title2)));
        TextView sureBt = builder.customView.findViewById(R.id.dialog_sure_bt);
        sureBt.setText(activity.getResources().getString(isClosing ? R.string.ok : R.string.set_now));
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a close clears the stored lock state; otherwise it starts lock setup
                // from the host activity.
                if (isClosing) {
                    LockStateManager.getInstance().clearLockState();
                } else {
                    LockStateManager.getInstance().requestLockSetup(activity);
                }
                // Dismisses this builder's own dialog rather than whichever is current.
                BaseDialog.dismissWith(activity, builder);
            }
        });
        PopupDialog.show(activity, builder);
    }

}
