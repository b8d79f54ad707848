package unnamed;

/** Result of a user-settings upload or download (usersSettings/<uid>), delivered on the main thread. */
public interface TaskCallback2 {
    void onSuccess();

    void onFailure();
}
