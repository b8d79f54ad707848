// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException: the e-mail is already used by another user.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}
