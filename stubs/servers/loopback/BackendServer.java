// Stand-in for the app's own HTTP backends at user_backend_url (users, 2FA) and bank_sync_backend_url (bank sync): a loopback server working on the Firebase stand-ins' files.
package loopback;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Users: accounts are created (and, with delete_type 1, deleted) in the Auth stand-in's file, the online data in the database
 * stand-in's tree (the same JSON files the app reads). ID tokens are the Auth stand-in's "id.<base64url JSON>".
 */
public final class BackendServer {
    static final String DATABASE_URL = "https://budget-db.example/";

    private final HttpServer server;
    private final FirebaseApp admin;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        FirebaseApp app = null;
        for (FirebaseApp a : FirebaseApp.getApps(null)) if (a.getName().equals("loopback_admin")) app = a;
        admin = app != null ? app : FirebaseApp.initializeApp(FirebaseApp.getInstance().getApplicationContext(),
                FirebaseApp.getInstance().getOptions(), "loopback_admin");
        server.createContext("/api/user/", this::user);
        server.createContext("/api/se/v6/", ex -> answer(ex, BankSync.handle(this, ex.getRequestURI().getPath().substring(11), body(ex))));
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the given port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The server's own address, for the pages it links to. */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance(admin, DATABASE_URL).getReference(path);
    }

    /** The uid and claims that an ID token carries, or null when it is no token. */
    static JsonObject token(JsonObject body, String key) {
        String t = body.has(key) ? body.get(key).getAsString() : "";
        if (!t.startsWith("id.")) return null;
        try {
            return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t.substring(3)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject error(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", error);
        o.addProperty("status_code", status);
        return o;
    }

    private void user(HttpExchange ex) throws IOException {
        JsonObject in = body(ex);
        String path = ex.getRequestURI().getPath().substring(10);
        JsonObject out = new JsonObject();
        if (path.equals("create")) {
            FirebaseAuth auth = FirebaseAuth.getInstance(admin);
            Task<AuthResult> t = auth.createUserWithEmailAndPassword(in.get("email").getAsString(), in.get("psw").getAsString());
            if (!t.isSuccessful()) {
                answer(ex, error(400, t.getException().getMessage()));
                return;
            }
            out.addProperty("uid", t.getResult().getUser().getUid());
            auth.signOut();
        } else if (path.equals("delete")) {
            JsonObject id = token(in, "token");
            if (id == null || !id.get("uid").getAsString().equals(in.get("uid").getAsString())) {
                answer(ex, error(401, "invalid token"));
                return;
            }
            String uid = id.get("uid").getAsString();
            db("usersDatabase/" + uid).removeValue();
            db("usersSettings/" + uid).removeValue();
            db("users/usersDevices/" + uid).removeValue();
            if (in.get("delete_type").getAsInt() == 1) {
                db("users/usersInformation/" + uid).removeValue();
                db("users/usersConsent/" + uid).removeValue();
                TwoFactor.withUsers(users -> users.remove(uid) == null ? error(404, "user not found") : new JsonObject());
            }
            out.addProperty("uid", uid);
            out.addProperty("status_code", 200);
        } else {
            out = TwoFactor.handle(this, path, in);
        }
        answer(ex, out);
    }

    static JsonObject body(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    static void answer(HttpExchange ex, JsonObject out) throws IOException {
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        int status = out.has("error") && out.has("status_code") ? out.get("status_code").getAsInt() : 200;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
