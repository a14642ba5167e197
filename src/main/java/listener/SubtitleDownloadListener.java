package listener;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/** Results of SubtitleDownloader, on the main thread. */
public interface SubtitleDownloadListener {
    /** subtitles is empty or null when nothing was found or the search failed. */
    void onSearchResult(SubtitleRequest request, ArrayList<SubtitleInfo> subtitles);

    /** savedPath is null when the download failed. */
    void onDownloadResult(SubtitleRequest request, SubtitleInfo subtitle, String savedPath);
}
