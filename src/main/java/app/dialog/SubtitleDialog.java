/*
 * Collects what is needed to fetch subtitles for one media item: the languages, the file name to
 * save under, and a link to the subtitle source site. The language line and the source line hold
 * spans whose clicks reach the same onClick as the buttons; these open a language picker or a
 * browser. Download builds a request, shows a progress dialog, starts the downloader and closes
 * this dialog without resuming playback. Any other close lets a video player activity resume.
 */
package app.dialog;

import base.BaseDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import java.io.File;
import java.util.List;

import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.progress.ProgressDialog;
import theme.ModuleManager;
import util.LinkSpan;
import player.VideoPlayer;
import util.EditTextUtil;
import util.Logger;
import util.ToastUtil;
import language.LanguageProvider;
import app.download.SubtitleDownloader;

public class SubtitleDialog extends BaseDialog implements View.OnClickListener {

    private TextView websiteView;
    private TextView languagesView;
    /**
     * Replaced by showLanguages each time, both at creation and from the language picker, and
     * passed to the request on download.
     */
    private List<Language> selectedLanguages;
    private EditText fileNameInput;
    /**
     * Cleared only on the download path, so onDismissed leaves playback paused.
     */
    private boolean resumeOnDismiss = true;
    private final ImageEntity image;

    public SubtitleDialog(Context context, ImageEntity image) {
        super(context);
        this.image = image;
    }


    private void showLanguages(List<Language> languages) {
        // The label and ": " come first, and start marks where the names begin, so only the names
        // become the clickable span.
        StringBuilder stringBuilder = new StringBuilder(getContext().getResources().getString(StringIds.subtitle_languages) + ": ");
        int start = stringBuilder.length();
        selectedLanguages = languages;
        // Names are joined with a bare comma, with none after the last. An empty list leaves a
        // zero-length span at the end of the text.
        for (int i = 0; i < selectedLanguages.size(); i++) {
            stringBuilder.append(selectedLanguages.get(i).getName());
            if (i != selectedLanguages.size() - 1) stringBuilder.append(",");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder.toString());
        // Clicks on the span are routed to onClick with the text view.
        LinkSpan span = new LinkSpan(ModuleManager.getInstance().getTheme().getLinkColor());
        span.setOnLinkClickListener(this);
        spannableStringBuilder.setSpan(span, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languagesView.setText(spannableStringBuilder);
    }

    @SuppressLint("StringFormatInvalid")
    private CharSequence createSourceText() {
        String source = getContext().getResources().getString(StringIds.subtitle_source_format, "www.opensubtitles.org");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        LinkSpan span = new LinkSpan(ModuleManager.getInstance().getTheme().getLinkColor());
        span.setOnLinkClickListener(this);
        // When the formatted string lacks the site name, the span falls back to the start of the
        // text and covers as many characters as the site name has.
        int index = source.indexOf("www.opensubtitles.org");
        if (index < 0) index = 0;
        spannableStringBuilder.setSpan(span, index, index + "www.opensubtitles.org".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_subtitle_download, null);
        websiteView = view.findViewById(ResourceIds.subtitle_source);
        websiteView.setMovementMethod(LinkMovementMethod.getInstance());
        websiteView.setText(createSourceText());
        languagesView = view.findViewById(ResourceIds.subtitle_languages);
        languagesView.setMovementMethod(LinkMovementMethod.getInstance());
        fileNameInput = view.findViewById(ResourceIds.subtitle_name_input);
        // Caps the name at 80 characters; the field starts with the item's file name, taken from
        // its path.
        EditTextUtil.setMaxLength(fileNameInput, 80);
        fileNameInput.setText(new File(image.getPath()).getName());
        fileNameInput.setHighlightColor(ModuleManager.getInstance().getTheme().isDarkTheme() ? fileNameInput.getResources().getColor(ColorIds.text_highlight_dark) : fileNameInput.getResources().getColor(ColorIds.text_highlight_light));
        view.findViewById(ResourceIds.subtitle_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.subtitle_download).setOnClickListener(this);
        showLanguages(LanguageProvider.getSelectedLanguages());
        // Set here, so every close, by button or otherwise, passes through onDismissed.
        setOnDismissListener((it)->{
            onDismissed(it);
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.subtitle_download) {
            // A name that is empty after trimming shows a message and keeps the dialog open.
            String name = EditTextUtil.getTrimmedText(fileNameInput, true);
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(context, StringIds.subtitle_name_empty);
                return;
            }
            SubtitleRequest subtitleRequest = new SubtitleRequest()
                    .setImage(image)
                    .setLanguages(selectedLanguages)
                    .setFileName(name)
                    .setSource("YOUR_APP_ID");
            SubtitleDownloadDialog progressDialog = new SubtitleDownloadDialog(context, subtitleRequest, null);
            progressDialog.show();
            // Context is cast to Activity here and on the next line, so this path needs the dialog
            // to be built with an Activity.
            SubtitleDownloader.download(((Activity) context), subtitleRequest, progressDialog);
            showMessage(((Activity) context), context.getString(StringIds.subtitle_downloading));
            // Cleared before dismiss because the dismiss listener reads it.
            resumeOnDismiss = false;
            dismiss();
        } else if (id == ResourceIds.subtitle_cancel) {
            dismiss();
        } else if (id == ResourceIds.subtitle_languages) {
            // The picker reports back through showLanguages, which rewrites both the text and
            // selectedLanguages.
            new LanguageSelectDialog(context, this::showLanguages).show();
        } else if (id == ResourceIds.subtitle_source) {
            websiteView.setText(websiteView.getText());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.opensubtitles.org"));
            // The application id extra tells the browser which app sent the request, so repeated
            // opens from this app can reuse one browser window.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            // If the activity fails to start, for example because no app can open the page, the
            // error is only logged, and only when logging is on.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (Logger.enabled) Logger.log("Exception", e.toString());
            }
        }
    }

    // Only acts when the dialog closes without a download having been started: playback, paused
    // for the dialog, goes on if the player asks for it.
    private void onDismissed(DialogInterface dialogInterface) {
        if (resumeOnDismiss && context instanceof VideoPlayActivity && ((VideoPlayActivity) context).shouldResumePlayback()) {
            VideoPlayer.getInstance().play();
        }
    }

    /**
     * Shows the app's progress indicator with a message on the given activity; the download path
     * calls it after starting the downloader.
     */
    public void showMessage(Activity activity, String message) {
        ProgressDialog.showProgressWithMessage(activity, message);
    }
}
