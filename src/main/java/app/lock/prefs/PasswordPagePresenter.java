/*
 * Configures the lock screen password view shown over other apps and handles its events.
 * setupPasswordView sets verify mode, listeners and toolbar visibility. updateSystemUiVisibility
 * then picks system UI flags from the brightness of the current background item, and
 * onPasswordChanged repeats that after restyling. Fingerprint authentication is cancelled when
 * typing starts, and when the view detaches while still listening.
 */
package app.lock.prefs;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.view.PasswordOperationView;

import app.lock.guard.LockScreenOverlay;
import fingerprint.FingerprintHelper;
import event.EventBus;
import app.lock.event.FingerprintEnabledEvent;
import listener.ClickOperationListener;
import listener.CompleteListener;
import style.StyleItem;
import tool.app.safe.applocker.R;

public class PasswordPagePresenter {

	private final Context context;

	public PasswordPagePresenter(Context context) {
		this.context = context;
	}

	private boolean isRecentAppForeground() {
		// True when LockScreenOverlay's target package equals this fixed package string; the skin
		// control is hidden in that case.
		return "com.prisario.alg.recent".equals(LockScreenOverlay.getInstance().getTargetPackage());
	}

	public void onThemeClick(PasswordOperationView passwordOperationView) {
		// Without background-start permission, the theme screen is not opened and the overlay
		// shows an error message instead.
		if (AppUtils.isBackgroundStartAllowed(context)) {
			AppLockHelper.startThemeActivity(context, true, passwordOperationView.getPasswordType());
		} else {
			LockScreenOverlay.getInstance().showErrorFeedback(R.string.background_permission_toast);
		}
	}

	public void setupPasswordView(PasswordOperationView view, PasswordOperationView.OperationCallback callback) {
		view.setNeedStyle(true);
		view.setLockScreenMode(true);
		view.setOperation("verify_password");
		view.setShowFingerprint(true);
		view.setMaxErrorCount(5);
		view.setOperationCallback(callback);

		view.setOnInputPasswordListener(new CompleteListener() {
			@Override
			public void onInputChanged(int passwordType) {
			}

			@Override
			public void onInputBegin() {
				// Starting to type cancels any fingerprint authentication in progress.
				FingerprintHelper.getInstance().cancelAuthentication();
			}

			@Override
			public void onComplete(String s) {

			}
		});

		view.setOnForgetPasswordListener(new ClickOperationListener() {
			@Override
			public void onFingerprintClick() {
				// If fingerprint unlock is already enabled nothing happens. Otherwise an event is
				// posted and the overlay shows a message describing fingerprint unlock.
				if (FingerprintHelper.getInstance().isEnabled()) {
					return;
				}
				EventBus.getInstance().post(new FingerprintEnabledEvent());
				LockScreenOverlay.getInstance().showErrorFeedback(R.string.fingerprint_unlock_describe);
			}

			@Override
			public void onForgetPasswordClick() {
				ALPasswordActivityEx.start(context, "forget_password");
			}
		});

		// Read with a raw key; when the key was never set, the toolbar image is shown.
		boolean displayOnUnlock = AppLockerPreferences.getInstance().getBoolean("display_app_locker_on_unlock", true);
		view.getToolbarImageLayout().setVisibility(displayOnUnlock ? View.VISIBLE : View.GONE);
		view.getToolbarTitle().setVisibility(View.INVISIBLE);
		
		view.setSkinVisibility(isRecentAppForeground() ? View.GONE : View.VISIBLE);
		updateSystemUiVisibility(view);
	}

	public void onViewDetached(PasswordOperationView view) {
		view.release();
		// Authentication is cancelled only if the view still reports that it is listening.
		if (view.isFingerprintListening()) {
			FingerprintHelper.getInstance().cancelAuthentication();
		}
	}

	public void updateSystemUiVisibility(PasswordOperationView overlayView) {
		// Uses the item for the view's password type, so pattern mode 2000 and the number modes
		// can give different flags.
		StyleItem backgroundItem = LockBackgroundHelper.getBackgroundItem(overlayView.getPasswordType());
		// Immersive full screen; light backgrounds also get dark status bar icons
		overlayView.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& backgroundItem.getBrightness().equals("light") ? 13826 : 5890);
	}

	public void onRelockSettingsClick(View v) {
		DialogHelper.showRelockOptionDialog(context, v);
	}

	public void onPasswordChanged(PasswordOperationView passwordOperationView) {
		// After the view restyles, the flags are recomputed from the background item for its
		// current password type.
		passwordOperationView.refreshStyle();
		updateSystemUiVisibility(passwordOperationView);
	}

}
