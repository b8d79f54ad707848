// Stand-in for the Firebase Auth server: the users (e-mail, salted password hash, custom claims) kept in a JSON file on this machine.
package com.google.firebase.auth;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

/**
 * File "auth_users.json" in the folder of system property "firebase.stub.dir" (else the temp folder):
 * {"users": {uid: {"email", "salt", "hash", "verified", "claims": {...}}}}. A local backend writes
 * claims such as "2fa_enrolled" (and its own "2fa" entry) into it; it also mints ID and custom tokens
 * in the same format as below.
 */
final class AuthUsers {
    /**
     * Users live in one JSON file on this machine rather than on a Firebase server. Every read or
     * change goes through withUsers, which rereads the whole file under a lock held only within
     * this process, runs the change on the "users" object and, when asked to write, saves the file
     * again through a temporary file.
     */
    private static final Object LOCK = new Object();

    static File file() {
        String dir = System.getProperty("firebase.stub.dir");
        File f = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        f.mkdirs();
        return new File(f, "auth_users.json");
    }

    interface Change<T> { T apply(JsonObject users) throws FirebaseAuthException; }

    static <T> T withUsers(boolean write, Change<T> change) throws FirebaseAuthException {
        synchronized (LOCK) {
            File f = file();
            JsonObject root;
            try {
                root = f.exists() && f.length() > 0
                        ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
            } catch (java.io.IOException e) {
                throw new FirebaseAuthException("ERROR_INTERNAL_ERROR", e.getMessage());
            }
            if (!root.has("users")) root.add("users", new JsonObject());
            T result = change.apply(root.getAsJsonObject("users"));
            if (write) {
                try {
                    File tmp = new File(f.getPath() + ".tmp");
                    Files.write(tmp.toPath(), new Gson().toJson(root).getBytes(StandardCharsets.UTF_8));
                    if (!tmp.renameTo(f)) Files.copy(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (java.io.IOException e) {
                    throw new FirebaseAuthException("ERROR_INTERNAL_ERROR", e.getMessage());
                }
            }
            return result;
        }
    }

    static String findUid(JsonObject users, String email) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : users.entrySet()) {
            if (email != null && email.equalsIgnoreCase(e.getValue().getAsJsonObject().get("email").getAsString())) return e.getKey();
        }
        return null;
    }

    static void checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
    }

    static void checkPassword(String password) throws FirebaseAuthException {
        if (password == null || password.length() < 6) {
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
        }
    }

    static void setPassword(JsonObject user, String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String s = android.util.Base64.encodeToString(salt, android.util.Base64.NO_WRAP);
        user.addProperty("salt", s);
        user.addProperty("hash", hash(s, password));
    }

    static boolean passwordMatches(JsonObject user, String password) {
        return password != null && user.has("salt") && hash(user.get("salt").getAsString(), password).equals(user.get("hash").getAsString());
    }

    /**
     * This is one SHA-256 pass over the salt, a colon and the password. Firebase Auth uses its own
     * scrypt-based hash, so hashes from either cannot be checked by the other.
     */
    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(d, android.util.Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) sb.append(chars.charAt(r.nextInt(chars.length())));
        return sb.toString();
    }

    /** Unsigned token "<prefix>.<base64url JSON>", readable by the local backend. */
    static String token(String prefix, JsonObject payload) {
        return prefix + "." + android.util.Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    /**
     * A wrong prefix, bad Base64 or JSON that is not an object gives null here. Firebase would
     * verify a signature instead.
     */
    static JsonObject readToken(String prefix, String token) {
        if (token == null || !token.startsWith(prefix + ".")) return null;
        try {
            byte[] b = android.util.Base64.decode(token.substring(prefix.length() + 1), android.util.Base64.URL_SAFE);
            return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
