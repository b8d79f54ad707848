// Stand-in for Firebase Auth's FirebaseAuth: e-mail/password users kept in a local file, the signed-in user kept per app in the app's preferences.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Firebase Auth, everything runs synchronously on the calling thread, and each Task is
 * already complete when returned. There is one instance per app name, and the signed-in uid and
 * the last custom token's claims are kept in that app's preferences. getCurrentUser rereads the
 * users file and signs out when the record is gone. Custom tokens are accepted unsigned, in the
 * local format. sendPasswordResetEmail sends no mail and only checks that the address exists. The
 * language code is stored but never used.
 */
public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private final FirebaseApp app;
    private FirebaseUser currentUser;
    private String languageCode;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        String uid = prefs().getString("uid", null);
        if (uid != null) currentUser = new FirebaseUser(this, uid);
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app.getName());
        if (auth == null) {
            auth = new FirebaseAuth(app);
            INSTANCES.put(app.getName(), auth);
        }
        return auth;
    }

    private SharedPreferences prefs() {
        return app.getApplicationContext().getSharedPreferences("firebase_auth_stand_in_" + app.getName(), Context.MODE_PRIVATE);
    }

    public FirebaseApp getApp() {
        return app;
    }

    public FirebaseUser getCurrentUser() {
        if (currentUser != null && !currentUser.exists()) signOut();
        return currentUser;
    }

    public String getUid() {
        FirebaseUser u = getCurrentUser();
        return u == null ? null : u.getUid();
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void signOut() {
        currentUser = null;
        prefs().edit().remove("uid").apply();
    }

    void setCurrentUser(String uid) {
        currentUser = new FirebaseUser(this, uid);
        prefs().edit().putString("uid", uid).apply();
    }

    /** The claims of this sign-in's custom token: they last until the next sign-in, as the user's own claims don't. */
    JsonObject sessionClaims() {
        return com.google.gson.JsonParser.parseString(prefs().getString("claims", "{}")).getAsJsonObject();
    }

    private Task<AuthResult> signedIn(String uid) {
        return signedIn(uid, new JsonObject());
    }

    private Task<AuthResult> signedIn(String uid, JsonObject claims) {
        setCurrentUser(uid);
        prefs().edit().putString("claims", claims.toString()).apply();
        FirebaseUser user = currentUser;
        return Tasks2.done(() -> user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        try {
            String uid = AuthUsers.withUsers(false, users -> {
                AuthUsers.checkEmail(email);
                String id = AuthUsers.findUid(users, email);
                if (id == null) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
                if (!AuthUsers.passwordMatches(users.getAsJsonObject(id), password)) {
                    throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
                }
                return id;
            });
            return signedIn(uid);
        } catch (FirebaseAuthException e) {
            return Tasks2.failed(e);
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        try {
            String uid = AuthUsers.withUsers(true, users -> {
                AuthUsers.checkEmail(email);
                AuthUsers.checkPassword(password);
                if (AuthUsers.findUid(users, email) != null) {
                    throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
                }
                String id = AuthUsers.newUid();
                JsonObject u = new JsonObject();
                u.addProperty("email", email);
                u.addProperty("verified", false);
                u.add("claims", new JsonObject());
                AuthUsers.setPassword(u, password);
                users.add(id, u);
                return id;
            });
            return signedIn(uid);
        } catch (FirebaseAuthException e) {
            return Tasks2.failed(e);
        }
    }

    /** Accepts a token "custom.<base64url {uid, claims}>" minted by the local backend; the claims hold for this sign-in. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        JsonObject payload = AuthUsers.readToken("custom", token);
        if (payload == null || !payload.has("uid")) {
            return Tasks2.failed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect."));
        }
        String uid = payload.get("uid").getAsString();
        try {
            AuthUsers.withUsers(false, users -> {
                if (!users.has(uid)) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
                return null;
            });
        } catch (FirebaseAuthException e) {
            return Tasks2.failed(e);
        }
        return signedIn(uid, payload.has("claims") ? payload.getAsJsonObject("claims") : new JsonObject());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        try {
            AuthUsers.withUsers(false, users -> {
                AuthUsers.checkEmail(email);
                if (AuthUsers.findUid(users, email) == null) {
                    throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
                }
                return null;
            });
            return Tasks2.done(() -> null);
        } catch (FirebaseAuthException e) {
            return Tasks2.failed(e);
        }
    }

    /** Completed tasks for the stand-in's synchronous work. */
    static final class Tasks2 {
        interface Value<T> { T get(); }

        static <T> Task<T> done(Value<T> v) {
            TaskCompletionSource<T> s = new TaskCompletionSource<>();
            s.setResult(v.get());
            return s.getTask();
        }

        static <T> Task<T> failed(Exception e) {
            TaskCompletionSource<T> s = new TaskCompletionSource<>();
            s.setException(e);
            return s.getTask();
        }
    }
}
