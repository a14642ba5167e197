package app.lock.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Alibaba Cloud OSS bucket that serves the theme skins' pictures: answers GET
 * requests on 127.0.0.1 with the files of a folder (the object key is the path, the signature
 * query is ignored), 404 for any other key. Two threads at most; close() stops it. Point
 * AppConfig's OssConfig.replacementPrefix at getUrl().
 */
public class ThemeStoreServer implements AutoCloseable {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** port 0 picks a free port. */
    public ThemeStoreServer(File folder, int port) throws IOException {
        File root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 8);
        server.createContext("/", exchange -> {
            try (HttpExchange ex = exchange) {
                String key = ex.getRequestURI().getPath();
                requests.add(key);
                File file = new File(root, key).getCanonicalFile();
                if (!"GET".equals(ex.getRequestMethod()) || !file.isFile() || !file.getPath().startsWith(root.getPath())) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("Content-Type", "image/" + (key.endsWith(".png") ? "png" : "jpeg"));
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Base url of the served folder, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Paths asked for so far, in order. */
    public List<String> getRequests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
