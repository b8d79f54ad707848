/*
 * Wraps a UserSettingsCallback as a Runnable, so the result can be posted to another thread and
 * delivered there. The stored int picks whether onSuccess or onFailure runs.
 */
package unnamed;

/**
 * Runs one callback chosen by switching_field. Cases 1, 3 and 4 call onFailure, while 0, 2, 5 and
 * any other value call onSuccess.
 */
public final class UserSettingsResultRunnable implements Runnable {
    public final int switching_field;
    public final UserSettingsCallback listener;

    /**
     * The options argument is not stored, so both constructors build the same object.
     */
    public UserSettingsResultRunnable(UserSettingsCallback listener, Object options, int switchingField) {
        this.switching_field = switchingField;
        this.listener = listener;
    }

    public UserSettingsResultRunnable(UserSettingsCallback listener, int switchingField) {
        this.switching_field = switchingField;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // For example, a switching_field of 4 runs onFailure and 9 falls to default and runs
        // onSuccess.
        switch (this.switching_field) {
            case 0:
                listener.onSuccess();
                break;
            case 1:
                listener.onFailure();
                break;
            case 2:
                listener.onSuccess();
                break;
            case 3:
                listener.onFailure();
                break;
            case 4:
                listener.onFailure();
                break;
            case 5:
                listener.onSuccess();
                break;
            default:
                listener.onSuccess();
                break;
        }
    }
}
