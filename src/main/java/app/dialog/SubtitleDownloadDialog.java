/*
 * Transparent dialog that waits on subtitle search and download callbacks for one SubtitleRequest.
 * A matching search result closes it and hides the progress indicator. It then either reports an
 * empty result or opens SubtitleSelectDialog with this object as listener, so the later download
 * result also comes back here. A matching download result registers the saved file in the
 * MediaStore and attaches it to the video's ImageEntity. It then updates storage and the player,
 * posts events, and shows a success or failure toast.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import dao.GroupDao;

import database.ConfigManager;

import subtitle.SubtitleDownloadEvent;

import event.EventBus;
import event.EventType;

import app.ids.LayoutIds;
import app.ids.StringIds;

import java.util.ArrayList;

import listener.SubtitleDownloadListener;

import app.progress.ProgressDialog;

import player.VideoPlayer;

import util.ListUtil;
import util.NetworkUtils;
import util.StringUtils;
import util.ToastUtil;

public class SubtitleDownloadDialog extends BaseDialog implements SubtitleDownloadListener {


    private final boolean hasInfo;
    /**
     * Callbacks whose request is not equal to this one are ignored.
     */
    private final SubtitleRequest request;
    private final SubtitleInfo info;

    protected SubtitleDownloadDialog(Context context, SubtitleRequest request, SubtitleInfo info) {
        super(context);
        this.request = request;
        this.info = info;
        this.hasInfo = info != null;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogSubtitleDownload, null);
        return view;
    }


    @Override
    public void onSearchResult(SubtitleRequest request, ArrayList<SubtitleInfo> subtitleList) {
        // Only a dialog built without a SubtitleInfo handles search results.
        if (info == null && StringUtils.equals(this.request, request)) {
            dismiss();
            refreshState();
            // For zero results, the toast says "not found" when a network is connected and
            // "network unavailable" otherwise. Playback then resumes if the activity asks for it.
            if (ListUtil.size(subtitleList) <= 0) {
                ToastUtil.show(context, NetworkUtils.isConnected(context) ? StringIds.subtitleNotFound : StringIds.networkUnavailable);
                if (context instanceof VideoPlayActivity && ((VideoPlayActivity) context).shouldResumePlayback()) {
                    VideoPlayer.getInstance().play();
                }
                return;
            }
            new SubtitleSelectDialog(this.context, request, subtitleList, this).show();
        }
    }

    public void refreshState() {
        ProgressDialog.hideProgress();
    }

    @Override
    public void onDownloadResult(SubtitleRequest subtitleRequest, SubtitleInfo subtitle, String saveFileName) {
        if (StringUtils.equals(request, subtitleRequest)) {
            dismiss();
            refreshState();
            String content;
            // A null file name means the download failed, so only the failure toast follows.
            if (saveFileName != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.TITLE, subtitle.getTitle());
                // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
                contentValues.put(MediaStore.MediaColumns.DATA, saveFileName);
                Uri uri = null;
                // Any exception from the insert is swallowed and uri stays null; the scan
                // broadcast is sent either way.
                try {
                    uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception ignored) {
                }
                this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                ImageEntity mediaItem = subtitleRequest.getMedia();
                // The offset and index are reset to 0, so no earlier values carry over to the new
                // file.
                mediaItem.setSubtitlePath(saveFileName);
                mediaItem.setSubtitleOffset(0);
                mediaItem.setSubtitleIndex(0);
                // Private items are stored through GroupDao and all others through ConfigManager.
                if (mediaItem.isPrivate()) {
                    GroupDao.getInstance().updateImage(mediaItem);
                } else {
                    ConfigManager.getInstance().updateImage(mediaItem);
                }
                // The player receives the updated entity before either event is posted.
                VideoPlayer.getInstance().updateMedia(mediaItem);
                EventBus.getInstance().post(new SubtitleDownloadEvent(subtitleRequest, subtitle, saveFileName));
                EventBus.getInstance().post(EventType.of(0));
                content = this.context.getString(StringIds.subtitleDownloadSuccess, subtitle.getTitle());
            } else {
                content = this.context.getString(StringIds.subtitleDownloadFailed, subtitle.getTitle());
            }
            ToastUtil.show(context, content);
        }
    }
}
