/*
 * Stand-in for the servers the app talks to, which can't be reached here. One small program plays:
 *  - the content server beta.content-server.example: the files under stubs/content, sent with Content-Length;
 *  - the YouTube Data API at https://www.googleapis.com/youtube/v3: playlistItems (paged by pageToken and
 *    maxResults), videos (by a comma list of ids), subscriptions (list and insert), all computed from
 *    stubs/server/youtube.properties;
 *  - the thumbnails' host i.ytimg.com.
 * The app's URLs stay as they are: this program is the JVM's HTTP and HTTPS proxy (http(s).proxyHost/Port),
 * and answers CONNECT with TLS under a certificate that keytool makes at its start, trusted through
 * javax.net.ssl.trustStore.
 * Alone: java stubs/server/stubserver/StubServer.java [port]   (from the project's root; it prints the settings)
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {
    public static final String CONTENT_HOST = "beta.content-server.example";
    public static final String API_HOST = "www.googleapis.com";
    public static final String THUMBNAIL_HOST = "i.ytimg.com";
    private static final String PASSWORD = "stubserver";
    private static final Pattern CHANNEL_ID = Pattern.compile("\"channelId\"\\s*:\\s*\"([^\"]+)\"");

    private final File mStubs;
    private final Properties mPlaylists = new Properties();
    /** The channels that the (one) signed-in user is subscribed to. */
    private final Set<String> mSubscriptions = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final SSLSocketFactory mTls;
    private final ServerSocket mSocket;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 8080, keyStore());
        StringBuilder flags = new StringBuilder();
        for (Map.Entry<String, String> setting : server.jvmSettings().entrySet()) {
            flags.append(" -D").append(setting.getKey()).append('=').append(setting.getValue());
        }
        System.out.println("Serving on 127.0.0.1:" + server.port() + "; run the app's JVM with\n " + flags);
        Thread.currentThread().join();
    }

    /**
     * Starts a server on a free port and points this JVM's proxy and trust settings at it.
     */
    public static StubServer startForThisJvm(File stubs) throws Exception {
        StubServer server = new StubServer(stubs, 0, keyStore());
        for (Map.Entry<String, String> setting : server.jvmSettings().entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        return server;
    }

    public StubServer(File stubs, int port, File keyStore) throws Exception {
        mStubs = stubs;
        try (InputStream in = new FileInputStream(new File(stubs, "server/youtube.properties"))) {
            mPlaylists.load(in);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        mTls = tls.getSocketFactory();

        mSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptConnections();
            }
        }, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    /** The system properties that point a JVM's HTTP(S) at this server and make it trust its certificate. */
    public Map<String, String> jvmSettings() {
        Map<String, String> settings = new LinkedHashMap<String, String>();
        for (String scheme : new String[]{"http", "https"}) {
            settings.put(scheme + ".proxyHost", "127.0.0.1");
            settings.put(scheme + ".proxyPort", String.valueOf(port()));
        }
        settings.put("javax.net.ssl.trustStore", System.getProperty("stubserver.keystore"));
        settings.put("javax.net.ssl.trustStorePassword", PASSWORD);
        settings.put("javax.net.ssl.trustStoreType", "PKCS12");
        return settings;
    }

    /**
     * The certificate for the HTTPS hosts, made by keytool once a JVM (a JVM's TLS settings are read once).
     */
    static synchronized File keyStore() throws Exception {
        String made = System.getProperty("stubserver.keystore");
        if (made != null && new File(made).isFile()) {
            return new File(made);
        }
        File store = new File(Files.createTempDirectory("stubserver").toFile(), "keystore.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-keypass", PASSWORD, "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + API_HOST, "-ext", "SAN=dns:" + API_HOST + ",dns:" + THUMBNAIL_HOST + ",dns:" + CONTENT_HOST)
                .redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(keytool.getInputStream(), output);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        // deleted in the reverse order: the file, then its folder
        store.getParentFile().deleteOnExit();
        store.deleteOnExit();
        System.setProperty("stubserver.keystore", store.getPath());
        return store;
    }

    private void acceptConnections() {
        while (true) {
            try {
                final Socket socket = mSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "stub-server-connection").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request a connection: a proxied http:// request, or a CONNECT followed by one request over TLS. */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            String host;
            if ("CONNECT".equals(request.method)) {
                host = request.target.split(":")[0];
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                out.flush();
                SSLSocket tls = (SSLSocket) mTls.createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                socket = tls;
                in = tls.getInputStream();
                out = tls.getOutputStream();
                request = Request.read(in);
                if (request == null) {
                    return;
                }
            } else {
                host = URI.create(request.target).getHost();
            }
            respond(request, host, out);
        } catch (Exception e) {
            System.err.println("stub server: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void respond(Request request, String host, OutputStream out) throws IOException {
        URI uri = URI.create(request.target);
        String path = uri.getRawPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        if (CONTENT_HOST.equals(host) && "GET".equals(request.method)) {
            sendFile(out, new File(mStubs, "content" + URLDecoder.decode(path, "UTF-8")));
        } else if (API_HOST.equals(host) && path.startsWith("/youtube/v3/")) {
            youtube(request, path.substring("/youtube/v3/".length()), query, out);
        } else if (THUMBNAIL_HOST.equals(host) && path.startsWith("/vi/")) {
            // Any file name after the video id returns the playlist's single thumbnail file,
            // whereas i.ytimg.com serves a separate image for each size name.
            String[] video = findVideo(path.split("/")[2]);
            if (video == null) {
                send(out, 404, "text/plain", "no such video".getBytes("UTF-8"));
            } else {
                sendFile(out, new File(mStubs, "server/" + video[5]));
            }
        } else {
            send(out, 404, "text/plain", ("no such host or path: " + host + path).getBytes("UTF-8"));
        }
    }

    private static void sendFile(OutputStream out, File file) throws IOException {
        if (!file.isFile() || file.getPath().contains("..")) {
            send(out, 404, "text/plain", ("not found: " + file.getName()).getBytes("UTF-8"));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8";
        send(out, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void youtube(Request request, String resource, Map<String, String> query, OutputStream out) throws IOException {
        boolean signedIn = request.headers.containsKey("authorization");
        // Any key value passes here, even an empty one, and any Authorization header counts as
        // signed in; the YouTube Data API validates both.
        if (!signedIn && query.get("key") == null) {
            sendError(out, 403, "forbidden", "The request needs an API key or a signed-in user.");
        } else if ("playlistItems".equals(resource)) {
            playlistItems(query, out);
        } else if ("videos".equals(resource)) {
            List<String> items = new ArrayList<String>();
            // The part parameter is ignored, so every video carries snippet, contentDetails and
            // statistics, whereas the YouTube Data API returns only the parts requested.
            for (String id : query.containsKey("id") ? query.get("id").split(",") : new String[0]) {
                String[] video = findVideo(id.trim());
                if (video != null) {
                    items.add(videoJson(video));
                }
            }
            send(out, 200, "application/json", ("{\"kind\":\"youtube#videoListResponse\",\"items\":[" + join(items) + "]}").getBytes("UTF-8"));
        } else if ("subscriptions".equals(resource) && !signedIn) {
            sendError(out, 401, "authError", "Subscriptions need a signed-in user.");
        } else if ("subscriptions".equals(resource) && "POST".equals(request.method)) {
            // The body is not parsed as JSON: the first channelId field found anywhere in it is
            // taken, and all other snippet fields are ignored.
            Matcher channel = CHANNEL_ID.matcher(new String(request.body, "UTF-8"));
            if (!channel.find()) {
                sendError(out, 400, "subscriptionForbidden", "No channel to subscribe to.");
            } else if (!mSubscriptions.add(channel.group(1))) {
                sendError(out, 400, "subscriptionDuplicate", "The subscription already exists.");
            } else {
                send(out, 200, "application/json", subscriptionJson(channel.group(1)).getBytes("UTF-8"));
            }
        } else if ("subscriptions".equals(resource)) {
            // The mine parameter is not read; every listing is the single signed-in user's set,
            // narrowed by forChannelId only when that is given.
            String channel = query.get("forChannelId");
            List<String> items = new ArrayList<String>();
            synchronized (mSubscriptions) {
                for (String subscribed : mSubscriptions) {
                    if (channel == null || channel.equals(subscribed)) {
                        items.add(subscriptionJson(subscribed));
                    }
                }
            }
            send(out, 200, "application/json", ("{\"kind\":\"youtube#subscriptionListResponse\",\"items\":[" + join(items) + "]}").getBytes("UTF-8"));
        } else {
            sendError(out, 404, "notFound", "No such resource: " + resource);
        }
    }

    private void playlistItems(Map<String, String> query, OutputStream out) throws IOException {
        String playlistId = query.get("playlistId");
        String[] playlist = playlistId == null ? null : playlist(playlistId);
        if (playlist == null) {
            sendError(out, 404, "playlistNotFound", "The playlist " + playlistId + " cannot be found.");
            return;
        }
        int count = Integer.parseInt(playlist[2]);
        int max = query.containsKey("maxResults") ? Math.min(50, Integer.parseInt(query.get("maxResults"))) : 5;
        String token = query.get("pageToken");
        int start;
        try {
            // The page token here is the index of the page's first item, and nextPageToken below
            // is the next index; YouTube's tokens are opaque strings, and it also returns a
            // prevPageToken, which this code never sends.
            start = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        } catch (NumberFormatException e) {
            start = -1;
        }
        if (start < 0 || start > count) {
            sendError(out, 400, "invalidPageToken", "The page token is not valid.");
            return;
        }
        int end = Math.min(count, start + max);
        List<String> items = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            String videoId = playlistId + "-" + (i + 1);
            items.add("{\"kind\":\"youtube#playlistItem\",\"id\":\"" + videoId + "-item\",\"snippet\":{\"playlistId\":\""
                    + playlistId + "\",\"position\":" + i + ",\"title\":\"" + playlist[1] + " " + (i + 1)
                    + "\",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":\"" + videoId + "\"}}}");
        }
        String json = "{\"kind\":\"youtube#playlistItemListResponse\","
                + (end < count ? "\"nextPageToken\":\"" + end + "\"," : "")
                + "\"pageInfo\":{\"totalResults\":" + count + ",\"resultsPerPage\":" + max + "},\"items\":[" + join(items) + "]}";
        send(out, 200, "application/json", json.getBytes("UTF-8"));
    }

    /** The playlist's line as {id, title, videos, seconds, views, thumbnail}, or null. */
    private String[] playlist(String id) {
        String line = mPlaylists.getProperty(id);
        if (line == null) {
            return null;
        }
        List<String> fields = new ArrayList<String>();
        fields.add(id);
        for (String field : line.split(",")) {
            fields.add(field.trim());
        }
        return fields.toArray(new String[0]);
    }

    /** The video <playlist>-<i> as {id, title, seconds, views, playlist, thumbnail}, or null. */
    private String[] findVideo(String videoId) {
        int dash = videoId.lastIndexOf('-');
        String[] playlist = dash < 0 ? null : playlist(videoId.substring(0, dash));
        int i;
        try {
            i = playlist == null ? 0 : Integer.parseInt(videoId.substring(dash + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (i < 1 || i > Integer.parseInt(playlist[2])) {
            return null;
        }
        return new String[]{videoId, playlist[1] + " " + i, String.valueOf(Integer.parseInt(playlist[3]) + 7 * i),
                String.valueOf((long) Integer.parseInt(playlist[4]) * i), playlist[0], playlist[5]};
    }

    private static String videoJson(String[] video) {
        int seconds = Integer.parseInt(video[2]);
        String duration = "PT" + (seconds >= 3600 ? seconds / 3600 + "H" : "") + (seconds % 3600 >= 60 ? seconds % 3600 / 60 + "M" : "")
                + (seconds % 60 > 0 ? seconds % 60 + "S" : "");
        String thumbnail = "https://" + THUMBNAIL_HOST + "/vi/" + video[0] + "/default.jpg";
        return "{\"kind\":\"youtube#video\",\"id\":\"" + video[0] + "\",\"snippet\":{\"title\":\"" + video[1]
                + "\",\"thumbnails\":{\"default\":{\"url\":\"" + thumbnail + "\",\"width\":120,\"height\":90}}},"
                + "\"contentDetails\":{\"duration\":\"" + duration + "\"},\"statistics\":{\"viewCount\":\"" + video[3] + "\"}}";
    }

    private static String subscriptionJson(String channel) {
        return "{\"kind\":\"youtube#subscription\",\"id\":\"sub-" + channel + "\",\"snippet\":{\"resourceId\":"
                + "{\"kind\":\"youtube#channel\",\"channelId\":\"" + channel + "\"}}}";
    }

    private static void sendError(OutputStream out, int code, String reason, String message) throws IOException {
        String json = "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"errors\":[{\"domain\":\"youtube\",\"reason\":\""
                + reason + "\",\"message\":\"" + message + "\"}]}}";
        send(out, code, "application/json", json.getBytes("UTF-8"));
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Every status other than 200 gets the reason phrase Error instead of its standard phrase,
        // and each response closes the connection.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes("US-ASCII"));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String join(List<String> items) {
        StringBuilder joined = new StringBuilder();
        for (String item : items) {
            joined.append(joined.length() > 0 ? "," : "").append(item);
        }
        return joined.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /** An HTTP/1.1 request: its head read byte by byte (no read-ahead before a TLS handshake), then its body. */
    static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body = new byte[0];

        static Request read(InputStream in) throws IOException {
            String first = readLine(in);
            if (first == null || first.isEmpty()) {
                return null;
            }
            Request request = new Request();
            String[] parts = first.split(" ");
            request.method = parts[0];
            request.target = parts[1];
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                int colon = line.indexOf(':');
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (request.headers.containsKey("content-length")) {
                readFully(in, body, Integer.parseInt(request.headers.get("content-length")));
            } else if ("chunked".equalsIgnoreCase(request.headers.get("transfer-encoding"))) {
                for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    readFully(in, body, size);
                }
                readLine(in);
            }
            request.body = body.toByteArray();
            if ("gzip".equalsIgnoreCase(request.headers.get("content-encoding"))) {
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                copy(new GZIPInputStream(new java.io.ByteArrayInputStream(request.body)), plain);
                request.body = plain.toByteArray();
            }
            return request;
        }

        private static void readFully(InputStream in, OutputStream out, int length) throws IOException {
            for (int i = 0; i < length; i++) {
                int b = in.read();
                if (b == -1) {
                    throw new IOException("request body cut short");
                }
                out.write(b);
            }
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            return c == -1 && line.length() == 0 ? null : line.toString();
        }
    }
}
