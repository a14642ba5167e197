/*
 * Carries three values fixed when the event is built: the request that started the download, the
 * downloaded subtitle's info and the path where the file was saved.
 */
package subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/** A subtitle was downloaded and saved for the request's video. */
public class SubtitleDownloadEvent {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final String savedPath;

    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo info, String savedPath) {
        this.request = request;
        this.info = info;
        this.savedPath = savedPath;
    }
}
