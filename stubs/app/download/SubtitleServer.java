/*
 * Answers requests on a two-thread pool, so the app's subtitle requests finish while the test
 * holds the Robolectric main looper. A search with no match gets an empty JSON array with status
 * 200, while a bad download path gets 404 with no body. Matching breaks the name into words at
 * whitespace, dots, underscores and dashes, ignoring case.
 */
package app.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OpenSubtitles REST service that SubtitleDownloader speaks to, on 127.0.0.1.
 * The folder holds one sub-folder per language code (e.g. "eng/Movie.Name.srt").
 * GET search/query-NAME[/sublanguageid-CODE,CODE] answers a JSON array of the files whose name
 * contains every word of NAME (SubFileName, LanguageName, SubSize, SubDownloadLink);
 * GET download/CODE/FILE serves that file; anything else is 404. Point
 * AppConfig.subtitleBaseUrl at getUrl(); close() stops it.
 */
public class SubtitleServer implements AutoCloseable {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /** port 0 picks a free port. */
    public SubtitleServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 8);
        server.createContext("/", exchange -> {
            try (HttpExchange ex = exchange) {
                String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
                byte[] body = null;
                if (path.startsWith("/search/query-")) {
                    body = search(folder, path.substring("/search/query-".length())).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/download/")) {
                    String[] parts = path.substring("/download/".length()).split("/");
                    File file = new File(new File(folder, parts[0]), parts.length > 1 ? parts[1] : "");
                    if (parts.length == 2 && file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                    }
                }
                if (body == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    private String search(File folder, String request) {
        int split = request.indexOf("/sublanguageid-");
        String[] words = (split < 0 ? request : request.substring(0, split)).toLowerCase().split("[\\s._-]+");
        List<String> codes = split < 0 ? null : Arrays.asList(request.substring(split + "/sublanguageid-".length()).split(","));
        JSONArray result = new JSONArray();
        File[] languages = folder.listFiles(File::isDirectory);
        for (File language : languages == null ? new File[0] : languages) {
            File[] files = language.listFiles(File::isFile);
            if ((codes != null && !codes.contains(language.getName())) || files == null) continue;
            for (File file : files) {
                boolean match = true;
                for (String word : words) match &= file.getName().toLowerCase().contains(word);
                if (!match) continue;
                try {
                    result.put(new JSONObject().put("SubFileName", file.getName()).put("LanguageName", language.getName())
                            .put("SubSize", file.length())
                            .put("SubDownloadLink", getUrl() + "download/" + language.getName() + "/" + file.getName()));
                } catch (Exception ignored) {
                }
            }
        }
        return result.toString();
    }

    /** Base url of the service, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
