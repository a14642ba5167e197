/*
 * Returns a PopupDialog builder preset from the current theme's colors, corner radius, title size
 * and button backgrounds, left unbuilt so the caller can set the rest.
 */
package app.dialog;

import dialogs.PopupDialog;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import theme.ModuleManager;
import theme.ThemeColors;

import app.ids.DimenIds;
import app.ids.ThemeIds;

public class DialogConfigs {
    public static PopupDialog.PopupBuilder buildDialog(Activity activity) {
        ThemeColors theme = ModuleManager.getInstance().getTheme();
        PopupDialog.PopupBuilder builder = PopupDialog.PopupBuilder.create(activity);

        builder.backgroundColor = theme.getDialogBackground();
        builder.titleColor = theme.getDialogTitleColor();
        builder.cancelable = false;
        // getDimension returns the resource value already converted to pixels.
        builder.titleSize = activity.getResources().getDimension(DimenIds.popupTitleSize);
        builder.autoDismiss = true;

        // One theme radius is shared by the positive, negative and neutral buttons.
        int radius = theme.getDialogRadius();
        builder.positiveRadius = radius;
        builder.negativeRadius = radius;
        builder.neutralRadius = radius;

        builder.contentColor = theme.getDialogTextColor();

        // Each button gets its own drawable instance
        int iconRes = ThemeIds.buttonBackground;
        builder.positiveBackground = ContextCompat.getDrawable(activity, iconRes);
        builder.negativeBackground = ContextCompat.getDrawable(activity, iconRes);
        builder.neutralBackground = ContextCompat.getDrawable(activity, iconRes);

        return builder;
    }
}
