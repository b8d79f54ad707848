// Stand-in for Dropbox's servers at dropbox_url: a loopback server for the calls the app's Dropbox code makes, keeping one account's files in a temporary folder.
package loopback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * GET /1/connect is the page the browser opens: the user approves at once and is sent back to
 * db-KEY://1/connect with a one-time code. POST /oauth2/token trades that code (PKCE S256) or a
 * refresh token for a bearer token valid for four hours. With a valid token: /2/files/upload,
 * /2/files/download (Dropbox-API-Arg header), /2/files/list_folder and /2/files/create_folder_v2
 * work on the files under {@link #folder()}; a missing path answers 409 path/not_found.
 */
public final class DropboxServer {
    private static final long TOKEN_SECONDS = 4 * 3600;

    private final HttpServer server;
    private final File root;
    /** code -> {app key, code challenge}; access token -> expiry (ms); refresh token -> app key. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();

    public DropboxServer() throws IOException {
        root = Files.createTempDirectory("dropbox").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The account's Dropbox root on this machine. */
    public File folder() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/1/connect")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            Map<String, String> extra = form(q.get("extra_query_params"));
            // The code is handed out at once, with no sign-in or approval screen, unlike Dropbox,
            // which shows the user its authorization page before redirecting back to the app.
            String code = UUID.randomUUID().toString();
            codes.put(code, new String[] {q.get("k"), extra.get("code_challenge")});
            ex.getResponseHeaders().set("Location", "db-" + q.get("k") + "://1/connect?oauth_token=oauth2code:&oauth_token_secret=" + code
                    + "&uid=1&state=" + URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8).replace("+", "%20"));
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        if (path.equals("/oauth2/token")) {
            token(ex, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            String tag = expiry == null ? "invalid_access_token" : "expired_access_token";
            send(ex, 401, json("error_summary", tag + "/", "error", json(".tag", tag)), null);
            return;
        }
        String argHeader = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
        JsonObject arg = JsonParser.parseString(argHeader != null ? argHeader
                : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        File file = new File(root, arg.get("path").getAsString());
        switch (path) {
            case "/2/files/upload":
                file.getParentFile().mkdirs();
                try (InputStream in = ex.getRequestBody()) {
                    // The file is always overwritten, whatever mode the upload asks for, whereas
                    // Dropbox's default upload mode, add, does not overwrite an existing file.
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                send(ex, 200, metadata(file), null);
                return;
            case "/2/files/download":
                if (!file.isFile()) break;
                ex.getResponseHeaders().set("Dropbox-API-Result", metadata(file).toString());
                send(ex, 200, null, Files.readAllBytes(file.toPath()));
                return;
            case "/2/files/list_folder":
                if (!file.isDirectory()) break;
                JsonArray entries = new JsonArray();
                // Any recursive or limit argument is ignored, so one level comes back in one page,
                // while Dropbox can list recursively and splits large folders into pages with
                // has_more true.
                for (File f : file.listFiles()) entries.add(metadata(f));
                JsonObject page = json("cursor", UUID.randomUUID().toString());
                page.addProperty("has_more", false);
                page.add("entries", entries);
                send(ex, 200, page, null);
                return;
            case "/2/files/create_folder_v2":
                // An existing folder succeeds here, whereas Dropbox answers create_folder_v2 on a
                // path that already exists with a 409 path/conflict error.
                file.mkdirs();
                send(ex, 200, json("metadata", metadata(file)), null);
                return;
            default:
                send(ex, 404, null, new byte[0]);
                return;
        }
        send(ex, 409, json("error_summary", "path/not_found/", "error", json(".tag", "path", "path", json(".tag", "not_found"))), null);
    }

    /** Trades an authorization code (with its PKCE verifier) or a refresh token for a new access token. */
    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String refresh = form.get("refresh_token");
        boolean valid;
        if ("refresh_token".equals(form.get("grant_type"))) {
            valid = refresh != null && refreshTokens.containsKey(refresh) && refreshTokens.get(refresh).equals(form.get("client_id"));
        } else {
            String[] code = codes.remove(form.getOrDefault("code", ""));
            valid = code != null && code[0].equals(form.get("client_id")) && code[1] != null
                    && code[1].equals(challenge(form.getOrDefault("code_verifier", "")));
            refresh = UUID.randomUUID().toString();
            if (valid) refreshTokens.put(refresh, form.get("client_id"));
        }
        if (!valid) {
            send(ex, 400, json("error", "invalid_grant", "error_description", "code or refresh token not valid"), null);
            return;
        }
        String access = UUID.randomUUID().toString();
        tokens.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        JsonObject out = json("access_token", access, "token_type", "bearer", "refresh_token", refresh, "uid", "1",
                "account_id", "dbid:1", "scope", "account_info.read files.content.read files.content.write");
        out.addProperty("expires_in", TOKEN_SECONDS);
        send(ex, 200, out, null);
    }

    private static String challenge(String verifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file's or a folder's metadata, as Dropbox describes them. */
    private JsonObject metadata(File f) {
        String path = "/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        // The id is built from the path, so it changes when a file moves, unlike Dropbox's opaque
        // ids, which stay with the file, and no content_hash is given for files.
        JsonObject m = json(".tag", f.isDirectory() ? "folder" : "file", "name", f.getName(), "id", "id:" + path,
                "path_lower", path.toLowerCase(Locale.ROOT), "path_display", path);
        if (f.isFile()) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = iso.format(new Date(f.lastModified()));
            m.addProperty("client_modified", time);
            m.addProperty("server_modified", time);
            m.addProperty("rev", String.format("%016x", f.lastModified()));
            m.addProperty("size", f.length());
        }
        return m;
    }

    /** A JSON object from name, value pairs (a value is a string or an object; null leaves it out). */
    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof JsonObject) o.add((String) pairs[i], (JsonObject) pairs[i + 1]);
            else if (pairs[i + 1] != null) o.addProperty((String) pairs[i], (String) pairs[i + 1]);
        }
        return o;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonObject body, byte[] bytes) throws IOException {
        byte[] out = body != null ? body.toString().getBytes(StandardCharsets.UTF_8) : bytes;
        ex.getResponseHeaders().set("Content-Type", body != null ? "application/json" : "application/octet-stream");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
