package unnamed;

/**
 * Told by PhotoLoader when a photo load ends: found is false when the file is missing or unreadable.
 */
public interface ProgressCallback {
    void onChecked(boolean found);
}
