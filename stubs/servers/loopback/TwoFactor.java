// Stand-in for the user backend's two-factor endpoints (/api/user/2fa/*), part of the loopback server:
// time-based one-time codes (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits) and one-time backup codes,
// kept with the user in the Auth stand-in's users file, whose "2fa_enrolled" claim it sets.
package loopback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TwoFactor {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /** enroll/start {idToken} → {uri, manual_key, backup_codes}; enroll/confirm, verify, disable {idToken, code} → {customToken}. */
    static JsonObject handle(BackendServer server, String path, JsonObject in) {
        JsonObject id = BackendServer.token(in, "idToken");
        if (id == null) return BackendServer.error(401, "invalid token");
        String uid = id.get("uid").getAsString();
        String code = in.has("code") ? in.get("code").getAsString().trim() : "";
        return withUsers(users -> {
            if (!users.has(uid)) return BackendServer.error(404, "user not found");
            JsonObject user = users.getAsJsonObject(uid);
            JsonObject tf = user.has("2fa") ? user.getAsJsonObject("2fa") : new JsonObject();
            boolean enrolled = tf.has("enrolled") && tf.get("enrolled").getAsBoolean();
            if (!user.has("claims")) user.add("claims", new JsonObject());
            JsonObject out = new JsonObject();
            JsonObject session = new JsonObject();
            switch (path) {
                case "2fa/enroll/start": {
                    if (enrolled) return BackendServer.error(409, "two-factor authentication is already on");
                    SecureRandom r = new SecureRandom();
                    StringBuilder secret = new StringBuilder();
                    for (int i = 0; i < 32; i++) secret.append(BASE32.charAt(r.nextInt(32)));
                    JsonArray backup = new JsonArray();
                    for (int i = 0; i < 8; i++) backup.add(String.format("%08d", r.nextInt(100000000)));
                    tf.addProperty("secret", secret.toString());
                    tf.addProperty("enrolled", false);
                    tf.add("backup", backup);
                    user.add("2fa", tf);
                    out.addProperty("uri", "otpauth://totp/Budget:" + user.get("email").getAsString() + "?secret=" + secret + "&issuer=Budget");
                    out.addProperty("manual_key", secret.toString());
                    out.add("backup_codes", backup);
                    return out;
                }
                case "2fa/enroll/confirm":
                    if (!tf.has("secret") || enrolled || !codeMatches(tf, code, false)) return BackendServer.error(400, "invalid code");
                    tf.addProperty("enrolled", true);
                    user.getAsJsonObject("claims").addProperty("2fa_enrolled", true);
                    session.addProperty("2fa_passed", true);
                    break;
                case "2fa/verify":
                    if (!enrolled || !codeMatches(tf, code, true)) return BackendServer.error(400, "invalid code");
                    session.addProperty("2fa_passed", true);
                    break;
                case "2fa/disable":
                    if (!enrolled || !codeMatches(tf, code, true)) return BackendServer.error(400, "invalid code");
                    user.remove("2fa");
                    user.getAsJsonObject("claims").remove("2fa_enrolled");
                    break;
                default:
                    return BackendServer.error(404, "unknown path " + path);
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("uid", uid);
            custom.add("claims", session);
            out.addProperty("customToken", "custom." + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(custom.toString().getBytes(StandardCharsets.UTF_8)));
            return out;
        });
    }

    /** The authenticator's code now, or a step before or after; else, where allowed, an unused backup code (then spent). */
    private static boolean codeMatches(JsonObject tf, String code, boolean backupAllowed) {
        long step = System.currentTimeMillis() / 30000;
        for (long s = step - 1; s <= step + 1; s++) if (code(tf.get("secret").getAsString(), s).equals(code)) return true;
        if (!backupAllowed) return false;
        JsonArray backup = tf.getAsJsonArray("backup");
        for (JsonElement b : backup) if (b.getAsString().equals(code)) return backup.remove(b);
        return false;
    }

    /** The code that an authenticator app shows now for this base32 key. */
    public static String code(String key) {
        return code(key, System.currentTimeMillis() / 30000);
    }

    private static String code(String key, long step) {
        byte[] secret = new byte[key.length() * 5 / 8];
        long buffer = 0;
        int bits = 0, n = 0;
        for (char c : key.toCharArray()) {
            buffer = buffer << 5 | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) secret[n++] = (byte) (buffer >> (bits -= 8));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int v = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % 1000000;
            return String.format("%06d", v);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Works on the users of the Auth stand-in's file ("auth_users.json" in the folder of system
     * property "firebase.stub.dir"); the file is written again unless the answer is an error.
     */
    static synchronized JsonObject withUsers(Function<JsonObject, JsonObject> change) {
        String dir = System.getProperty("firebase.stub.dir");
        File f = new File(dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub"), "auth_users.json");
        try {
            JsonObject root = f.exists() && f.length() > 0
                    ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            if (!root.has("users")) root.add("users", new JsonObject());
            JsonObject out = change.apply(root.getAsJsonObject("users"));
            if (!out.has("error")) Files.write(f.toPath(), new Gson().toJson(root).getBytes(StandardCharsets.UTF_8));
            return out;
        } catch (IOException e) {
            return BackendServer.error(500, e.getMessage());
        }
    }
}
