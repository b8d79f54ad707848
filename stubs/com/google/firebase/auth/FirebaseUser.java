// Stand-in for Firebase Auth's FirebaseUser: a user record of the local users file.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Firebase Auth's FirebaseUser, no profile is cached: each getter rereads the users file
 * and gives null or false once the record is gone. isAnonymous is always false. getIdToken ignores
 * forceRefresh and builds an unsigned token. In it, this sign-in's claims override the record's
 * claims of the same name, booleans stay booleans, numbers become longs and other values become
 * JSON text. reauthenticate accepts only e-mail credentials. updatePassword never requires a
 * recent sign-in.
 */
public class FirebaseUser implements AuthResult {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @Override
    public FirebaseUser getUser() {
        return this;
    }

    private JsonObject record() {
        try {
            return AuthUsers.withUsers(false, users -> users.has(uid) ? users.getAsJsonObject(uid) : null);
        } catch (FirebaseAuthException e) {
            return null;
        }
    }

    boolean exists() {
        return record() != null;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        JsonObject r = record();
        return r == null ? null : r.get("email").getAsString();
    }

    public String getDisplayName() {
        JsonObject r = record();
        return r == null || !r.has("name") ? null : r.get("name").getAsString();
    }

    public boolean isAnonymous() {
        return false;
    }

    public boolean isEmailVerified() {
        JsonObject r = record();
        return r != null && r.has("verified") && r.get("verified").getAsBoolean();
    }

    /** Token "id.<base64url {uid, email, claims, iat}>"; the local backend reads the uid and claims from it. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JsonObject r = record();
        if (r == null) return FirebaseAuth.Tasks2.failed(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user record was deleted."));
        Map<String, Object> claims = new HashMap<>();
        JsonObject c = r.has("claims") ? r.getAsJsonObject("claims") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : auth.sessionClaims().entrySet()) c.add(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            JsonElement v = e.getValue();
            claims.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() ? (Object) v.getAsBoolean()
                    : v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsLong() : v.toString());
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("uid", uid);
        payload.addProperty("email", r.get("email").getAsString());
        payload.add("claims", c);
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        String token = AuthUsers.token("id", payload);
        return FirebaseAuth.Tasks2.done(() -> new GetTokenResult(token, claims));
    }

    /** Checks the e-mail credential against this user. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        JsonObject r = record();
        if (r == null) return FirebaseAuth.Tasks2.failed(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user record was deleted."));
        if (credential == null || !r.get("email").getAsString().equalsIgnoreCase(credential.email)) {
            return FirebaseAuth.Tasks2.failed(new FirebaseAuthInvalidUserException("ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user."));
        }
        if (!AuthUsers.passwordMatches(r, credential.password)) {
            return FirebaseAuth.Tasks2.failed(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
        }
        return FirebaseAuth.Tasks2.done(() -> null);
    }

    public Task<Void> reload() {
        if (record() == null) return FirebaseAuth.Tasks2.failed(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user record was deleted."));
        return FirebaseAuth.Tasks2.done(() -> null);
    }

    public Task<Void> updatePassword(String password) {
        try {
            AuthUsers.withUsers(true, users -> {
                AuthUsers.checkPassword(password);
                if (!users.has(uid)) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user record was deleted.");
                AuthUsers.setPassword(users.getAsJsonObject(uid), password);
                return null;
            });
            return FirebaseAuth.Tasks2.done(() -> null);
        } catch (FirebaseAuthException e) {
            return FirebaseAuth.Tasks2.failed(e);
        }
    }

    /** The stand-in sends no mail: the new address counts as verified at once. */
    public Task<Void> verifyBeforeUpdateEmail(String newEmail) {
        try {
            AuthUsers.withUsers(true, users -> {
                AuthUsers.checkEmail(newEmail);
                String other = AuthUsers.findUid(users, newEmail);
                if (other != null && !other.equals(uid)) {
                    throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
                }
                if (!users.has(uid)) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user record was deleted.");
                users.getAsJsonObject(uid).addProperty("email", newEmail);
                users.getAsJsonObject(uid).addProperty("verified", true);
                return null;
            });
            return FirebaseAuth.Tasks2.done(() -> null);
        } catch (FirebaseAuthException e) {
            return FirebaseAuth.Tasks2.failed(e);
        }
    }

    /** The stand-in sends no mail: the address counts as verified at once. */
    public Task<Void> sendEmailVerification() {
        try {
            AuthUsers.withUsers(true, users -> {
                if (!users.has(uid)) throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user record was deleted.");
                users.getAsJsonObject(uid).addProperty("verified", true);
                return null;
            });
            return FirebaseAuth.Tasks2.done(() -> null);
        } catch (FirebaseAuthException e) {
            return FirebaseAuth.Tasks2.failed(e);
        }
    }

    public Task<Void> delete() {
        try {
            AuthUsers.withUsers(true, users -> users.remove(uid));
            auth.signOut();
            return FirebaseAuth.Tasks2.done(() -> null);
        } catch (FirebaseAuthException e) {
            return FirebaseAuth.Tasks2.failed(e);
        }
    }
}
