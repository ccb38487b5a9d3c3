package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's file servers, not project code.
 * rs-jp.game.example (http on port 80, and https) answers /AndroidSetting.ini with the key=value
 * lines of {@link #settings}; for any directory D it answers D/res_change.list and D/version.list
 * with a list built from the files put under D (first line: D's version from {@link #versions},
 * default 1; then one line "name,yyyy/MM/dd HH:mm:ss,version,size" per file, where name is the file
 * name without the ".xxx" / "_SF.xxx" ending the app adds back), and the files themselves.
 * obb.game.example (https) answers the OBB files put under /obb/.
 * Files go out with their Last-Modified; a path holding nothing is 404.
 */
public final class FileServer {
    /** The lines of AndroidSetting.ini; VERSION starts at the app's own versionName. */
    public static final Map<String, String> settings = new ConcurrentHashMap<>(Map.of("VERSION", "1.0.0"));
    /** rs-jp.game.example: resource packs and store resources */
    public static final FileServer resources = new FileServer();
    /** obb.game.example: the OBB files */
    public static final FileServer obb = new FileServer();
    private static boolean started;

    /** Path (e.g. "/pack/scene01.xxx") to the file held there. */
    public final Map<String, Stored> files = new ConcurrentHashMap<>();
    /** Directory (e.g. "/store/") to the version written as the first line of its lists. */
    public final Map<String, Integer> versions = new ConcurrentHashMap<>();
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** A slow network: each body is sent half now and half after this many ms. */
    public volatile long delayMs;

    public static final class Stored {
        public final byte[] data;
        public final long lastModified;
        public final int version;

        Stored(byte[] data, long lastModified, int version) {
            this.data = data;
            this.lastModified = lastModified / 1000 * 1000;
            this.version = version;
        }
    }

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        HttpServer rs = StubHttp.serve("http://rs-jp.game.example:80/");
        rs.createContext("/", resources::handle);
        rs.start();
        HttpServer rsTls = StubHttp.serve("https://rs-jp.game.example/");
        rsTls.createContext("/", resources::handle);
        rsTls.start();
        HttpServer obbServer = StubHttp.serve("https://obb.game.example/");
        obbServer.createContext("/", obb::handle);
        obbServer.start();
        started = true;
    }

    /** Holds data at path, dated lastModified (ms), listed with the given version. */
    public void put(String path, byte[] data, long lastModified, int version) {
        files.put(path, new Stored(data, lastModified, version));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Stored file = files.get(path);
        if (file == null && this == resources && path.equals("/AndroidSetting.ini")) {
            StringBuilder ini = new StringBuilder();
            settings.forEach((key, value) -> ini.append(key).append('=').append(value).append('\n'));
            file = new Stored(ini.toString().getBytes(StandardCharsets.UTF_8), System.currentTimeMillis(), 0);
        } else if (file == null && this == resources && (path.endsWith("/res_change.list") || path.endsWith("/version.list"))) {
            file = list(path.substring(0, path.lastIndexOf('/') + 1));
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified).atZone(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(200, file.data.length == 0 || exchange.getRequestMethod().equals("HEAD") ? -1 : file.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = delayMs > 0 ? file.data.length / 2 : file.data.length;
            out.write(file.data, 0, half);
            out.flush();
            Thread.sleep(delayMs);
            out.write(file.data, half, file.data.length - half);
        } catch (IOException | InterruptedException e) {
            // the client may hang up after the headers (a Last-Modified check)
        }
    }

    private Stored list(String dir) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder text = new StringBuilder().append(versions.getOrDefault(dir, 1)).append('\n');
        long newest = 0;
        for (Map.Entry<String, Stored> entry : new TreeMap<>(files).entrySet()) {
            String name = entry.getKey().substring(dir.length());
            if (!entry.getKey().startsWith(dir) || name.isEmpty() || name.contains("/")) {
                continue;
            }
            Stored file = entry.getValue();
            String listed = name.endsWith("_SF.xxx") ? name.substring(0, name.length() - 7)
                    : name.endsWith(".xxx") ? name.substring(0, name.length() - 4) : name;
            text.append(listed).append(',').append(date.format(new Date(file.lastModified))).append(',')
                    .append(file.version).append(',').append(file.data.length).append('\n');
            newest = Math.max(newest, file.lastModified);
        }
        return new Stored(text.toString().getBytes(StandardCharsets.UTF_8), newest, 0);
    }
}
