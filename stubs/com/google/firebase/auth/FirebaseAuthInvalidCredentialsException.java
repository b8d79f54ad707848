// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: wrong password or malformed e-mail.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code, message);
    }
}
