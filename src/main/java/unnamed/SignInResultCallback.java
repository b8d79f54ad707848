package unnamed;

/** Result of switching the active user account (AppContext.switchUser): true once the new user is active. */
public interface SignInResultCallback {
    void onSignInResult(boolean success);
}
