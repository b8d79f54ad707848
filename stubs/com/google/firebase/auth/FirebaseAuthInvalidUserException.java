// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException: no such user, or the user is disabled.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
