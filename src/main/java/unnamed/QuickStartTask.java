package unnamed;

/**
 * One step of the Overview quick-start guide; prefKey stores that the user skipped it.
 */
public final class QuickStartTask {
    public final String title;
    public final String description;
    public final boolean completed;
    public final boolean skipped;
    public final String prefKey;

    public QuickStartTask(String title, String description, boolean completed, boolean skipped, String prefKey) {
        this.title = title;
        this.description = description;
        this.completed = completed;
        this.skipped = skipped;
        this.prefKey = prefKey;
    }
}
