/*
 * Lists subtitle candidates in a vertical RecyclerView and lets the user pick one and download it.
 * Tapping a row stores its SubtitleInfo as the selection and rebinds every row, so the check mark
 * moves. Download needs a selection. It closes this dialog, shows a SubtitleDownloadDialog, starts
 * SubtitleDownloader with the caller's callback and shows a progress message on the top activity.
 * show() leaves full screen first. Any dismissal may resume video playback. The context is cast to
 * Activity in show() and on download, so it must be one.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import base.BaseDialog;
import app.download.SubtitleDownloader;
import app.gallery.ops.GalleryOps;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.progress.ProgressDialog;
import listener.SubtitleDownloadListener;
import theme.ModuleManager;
import theme.ThemeColors;
import util.AppContext;
import app.util.ColorUtils;
import util.ListUtil;
import util.StringUtils;
import util.ToastUtil;
import app.video.VideoHelper;
import player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class SubtitleSelectDialog extends BaseDialog implements View.OnClickListener {
    private final SubtitleRequest request;
    private final List<SubtitleInfo> subtitles;
    private final SubtitleDownloadListener callback;
    /**
     * Null until a row is tapped. Download shows a toast and stays open while it is null.
     */
    private SubtitleInfo selected;
    /**
     * Kept so that a row's click handler can ask the adapter to rebind all rows.
     */
    private SubtitleAdapter adapter;

    /**
     * 构造方法：使用给定的上下文、字幕请求对象、字幕信息列表和回调
     *
     * @param context          上下文
     * @param subtitleRequest  字幕请求对象
     * @param subtitleInfoList 字幕信息列表
     * @param subtitleCallback 回调
     */

    protected SubtitleSelectDialog(Context context, SubtitleRequest subtitleRequest, ArrayList<SubtitleInfo> subtitleInfoList, SubtitleDownloadListener subtitleCallback) {
        // The list is stored as given; the adapter reads it directly for count and binding.
        super(context);
        this.request = subtitleRequest;
        this.subtitles = subtitleInfoList;
        this.callback = subtitleCallback;
    }

    /**
     * Playback resumes only when the host is a VideoPlayActivity that reports it should. This runs
     * for Cancel and Download alike.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        if ((this.context instanceof VideoPlayActivity) && ((VideoPlayActivity) this.context).shouldResumePlayback()) {
            VideoPlayer.getInstance().play();
        }
    }

    public void showMessage(Activity activity, String message) {
        ProgressDialog.showProgressWithMessage(activity, message);
    }

    @Override
    protected View createContentView() {
        LayoutInflater from = LayoutInflater.from(this.context);
        View inflate = from.inflate(LayoutIds.dialogSubtitleSelect, null);
        RecyclerView recyclerView = inflate.findViewById(ResourceIds.subtitleList);
        // Vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(this.adapter = new SubtitleAdapter(from));
        inflate.findViewById(ResourceIds.subtitleCancel).setOnClickListener(this);
        inflate.findViewById(ResourceIds.subtitleDownload).setOnClickListener(this);
        setOnDismissListener(this::onDialogDismissed);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.subtitleDownload) {
            if (this.selected == null) {
                ToastUtil.show(this.context, StringIds.noSubtitleSelected);
                return;
            } else {
                // This dismissal also triggers onDialogDismissed, just as Cancel does.
                dismiss();
                new SubtitleDownloadDialog(this.context, this.request, this.selected).show();
                SubtitleDownloader.download((Activity) this.context, this.request, this.selected, GalleryOps.getSubtitleFolder(), this.callback);
                // The message goes to the top activity from AppContext, which need not be this
                // dialog's context.
                showMessage(AppContext.getInstance().getTopActivity(), this.context.getString(StringIds.subtitleDownloading));
                return;
            }
        } else if (id != ResourceIds.subtitleCancel) {
            return;
        }
        dismiss();
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        // Full screen is turned off before the dialog appears.
        VideoHelper.setFullScreen((Activity) this.context, false);
        super.show();
    }

    /**
     * 视图持有者
     */
    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final ImageView iconView;
        /**
         * Entry this row is bound to; updateSelection and onClick compare it with the dialog's
         * selection.
         */
        private SubtitleInfo info;

        /**
         * 构造方法：传入视图
         *
         * @param view 视图
         */
        public SubtitleViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(ResourceIds.subtitleItemTitle);
            this.iconView = view.findViewById(ResourceIds.subtitleItemCheck);
            view.setOnClickListener(this);
            ThemeColors themeColors = ModuleManager.getInstance().getTheme();
            this.titleView.setTextColor(themeColors.getTextColor());
            // The check icon gets a tint list built from the theme's text and accent colors; the
            // selected state set in updateSelection chooses between them.
            ImageViewCompat.setImageTintList(this.iconView, ColorUtils.createSelectorColorList(themeColors.getTextColor(), themeColors.getAccentColor()));
        }

        private CharSequence buildTitle(SubtitleInfo subtitleInfo) {
            String f = subtitleInfo.getTitle();
            String str = " " + subtitleInfo.getLanguage() + "," + Formatter.formatFileSize(this.itemView.getContext(), subtitleInfo.getSize());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(f + str);
            ThemeColors themeColors = ModuleManager.getInstance().getTheme();
            // Only the trailing part (" language,size") gets the span; text typed at either edge
            // does not inherit the color.
            // For title "Movie", language "en" and size 1536 bytes, the span covers " en,1.5 kB"
            // after index 5.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(themeColors.getTextColor()), f.length(), f.length() + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        }



        private void updateSelection() {

            // Only a row whose info equals the dialog's selection, by StringUtils.equals, shows as
            // selected.
            this.iconView.setSelected(StringUtils.equals(SubtitleSelectDialog.this.selected, this.info));

        }

        public void bind(SubtitleInfo subtitleInfo) {

            // Stored before updateSelection, which reads it.
            this.info = subtitleInfo;
            this.titleView.setText(buildTitle(subtitleInfo));
            updateSelection();
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected changes nothing.
            if (!StringUtils.equals(SubtitleSelectDialog.this.selected, this.info)) {
                SubtitleSelectDialog.this.selected = this.info;

                // Rebinds every row so the old row loses its mark and the new one gains it; with 5
                // items, rows 0 to 4 are refreshed. The adapter has no payload-aware
                // onBindViewHolder, so the "updateState" payload leads to a full bind of each row.
                SubtitleSelectDialog.this.adapter.notifyItemRangeChanged(0, SubtitleSelectDialog.this.adapter.getItemCount(), "updateState");
            }
        }
    }

    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleViewHolder> {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(SubtitleSelectDialog.this.subtitles);
        }

        @Override
        public void onBindViewHolder(SubtitleViewHolder subtitleViewHolder, int i) {
            subtitleViewHolder.bind(SubtitleSelectDialog.this.subtitles.get(i));
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it itself.
            return new SubtitleViewHolder(this.inflater.inflate(LayoutIds.itemSubtitle, viewGroup, false));
        }
    }
}
