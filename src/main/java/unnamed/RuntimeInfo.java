/*
 * Singleton whose getPid returns the process id that ProcessInfo.getPid reports.
 */
package unnamed;

public final class RuntimeInfo {
    public static final RuntimeInfo INSTANCE = new RuntimeInfo();

    public final int getPid() {
        return ProcessInfo.getPid();
    }
}
