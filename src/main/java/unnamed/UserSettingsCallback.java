package unnamed;

/** Result of a user-settings upload or download (usersSettings/<uid>), delivered on the main thread. */
public interface UserSettingsCallback {
    void onSuccess();

    void onFailure();
}
