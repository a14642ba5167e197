/*
 * Runs each search or download on a new thread, fetches over HttpURLConnection with the request's
 * source sent as X-User-Agent, and hands the outcome to the listener on the UI thread through
 * runOnUiThread. A search builds a path-style query URL and parses a JSON array of results. A
 * download fetches the linked bytes, unzips them when the link ends in .gz, and writes them into
 * folder.
 */
package app.download;

import android.app.Activity;
import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import app.lock.config.AppConfig;
import listener.SubtitleDownloadListener;

/**
 * Searches and downloads subtitles from the OpenSubtitles REST service at
 * AppConfig.subtitleBaseUrl, off the main thread; the listener is called on the main thread.
 */
public class SubtitleDownloader {

    /** Searches by the request's name and languages; a failure reports an empty list. */
    public static void download(Activity activity, SubtitleRequest request, SubtitleDownloadListener listener) {
        new Thread(() -> {
            ArrayList<SubtitleInfo> result = new ArrayList<>();
            try {
                List<String> codes = new ArrayList<>();
                if (request.getLanguages() != null) {
                    for (Language language : request.getLanguages()) {
                        codes.add(language.getCode());
                    }
                }
                // Example: "My Movie.mkv" becomes "my movie", then "my%20movie", because
                // URLEncoder turns spaces into plus signs, which are swapped for %20 in the path.
                String query = stripExtension(request.getFileName()).toLowerCase();
                String url = AppConfig.getInstance().subtitleBaseUrl + "search/query-"
                        + URLEncoder.encode(query, "UTF-8").replace("+", "%20")
                        + (codes.isEmpty() ? "" : "/sublanguageid-" + TextUtils.join(",", codes));
                JSONArray array = new JSONArray(new String(fetch(url, request.getSource()), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    result.add(new SubtitleInfo(o.optString("SubFileName"), o.optString("LanguageName"),
                            o.optLong("SubSize"), o.optString("SubDownloadLink")));
                }
            } catch (Exception e) {
                // Entries parsed before a failure are discarded, so the listener gets either the
                // full list or an empty one.
                result.clear();
            }
            activity.runOnUiThread(() -> listener.onSearchResult(request, result));
        }).start();
    }

    /** Saves the subtitle into folder (unzipping a .gz link); a failure reports a null path. */
    public static void download(Activity activity, SubtitleRequest request, SubtitleInfo info, String folder,
                                SubtitleDownloadListener listener) {
        new Thread(() -> {
            String saved = null;
            try {
                byte[] data = fetch(info.getDownloadUrl(), request.getSource());
                if (info.getDownloadUrl().endsWith(".gz")) {
                    data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
                }
                File dir = new File(folder);
                dir.mkdirs();
                // Names the file after the video without its extension, plus the subtitle's
                // extension. For example, "My Movie.mkv" with title "sub.en.srt" gives "My
                // Movie.srt". An existing file of that name is overwritten.
                String name = stripExtension(request.getFileName()) + "." + extensionOf(info.getTitle());
                File file = new File(dir, name);
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                saved = file.getAbsolutePath();
            } catch (Exception e) {
                saved = null;
            }
            // Copied into a final local so the UI-thread lambda can capture it.
            final String path = saved;
            activity.runOnUiThread(() -> listener.onDownloadResult(request, info, path));
        }).start();
    }

    private static byte[] fetch(String url, String userAgent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("X-User-Agent", userAgent);
        try {
            // Any status other than 200 becomes an exception, which both callers report as a
            // failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            return readAll(connection.getInputStream());
        } finally {
            // Releases the connection on both success and error.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Loops until read returns -1 at end of stream; try-with-resources closes the stream
            // either way.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot is the first character, such as ".hidden", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String extensionOf(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Falls back to "srt" for a null title, no dot, a leading dot or a trailing dot; for
        // example, "movie." gives "srt".
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "srt";
    }
}
