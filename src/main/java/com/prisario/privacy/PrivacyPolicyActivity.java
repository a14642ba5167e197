/*
 * Shows a privacy policy described by a PrivacyPolicyBuilder, which start writes into the intent
 * and initView reads back. The builder supplies the colors, title and icon. A WebView then loads a
 * bundled asset if one exists, trying the language-specific file name before the default one.
 * Failing both, it loads the builder's URL for the language.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;

import java.io.InputStream;
import java.util.Locale;

import policy.PrivacyPolicyBuilder;
import tool.app.safe.applocker.R;

/**
 * Shows the privacy policy: the local asset page when the app ships it (the "_cn" one for Chinese),
 * otherwise the web page.
 */
public class PrivacyPolicyActivity extends BActivity {

    public static void start(Context context, PrivacyPolicyBuilder builder) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        // The builder's fields travel as intent extras, since only the intent reaches the new
        // activity.
        builder.writeTo(intent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        PrivacyPolicyBuilder builder = PrivacyPolicyBuilder.readFrom(getIntent());
        root.setBackgroundColor(builder.getBackgroundColor());
        TextView title = root.findViewById(R.id.policy_title);
        title.setText(builder.getTitle());
        title.setTextColor(builder.getTitleColor());
        ImageView icon = root.findViewById(R.id.policy_icon);
        // A title icon takes priority over the general icon; with neither, the icon view is
        // hidden.
        Integer iconRes = builder.getTitleIcon() != null ? builder.getTitleIcon() : builder.getIcon();
        if (iconRes != null) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Only the language code is checked, so any "zh" locale gets the Chinese file, whatever
        // its region or script.
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        String page = findAsset(builder.getFileName(chinese));
        // Falls back to the default file name when the Chinese asset is missing, for example under
        // a Chinese locale when only the default file is bundled.
        if (page == null) {
            page = findAsset(builder.getFileName(false));
        }
        WebView web = root.findViewById(R.id.policy_web);
        web.loadUrl(page != null ? "file:///android_asset/" + page : builder.getUrl(chinese));
    }

    /** The name when the asset exists, else null. */
    private String findAsset(String name) {
        if (name == null) {
            return null;
        }
        // Opening the stream is the existence test. try-with-resources closes it at once, and any
        // failure, such as a missing file, returns null.
        try (InputStream in = getAssets().open(name)) {
            return name;
        } catch (Exception e) {
            return null;
        }
    }
}
