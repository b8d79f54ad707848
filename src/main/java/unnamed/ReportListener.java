package unnamed;

/**
 * Result of writing a PDF report: the file name and its folder, or an error text.
 */
public interface ReportListener {
    void onSuccess(String fileName, String directory);

    void onError(String message);
}
