/*
 * Filters directory listings by file name according to the mode fixed at construction.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {
    public final int mode;

    public FileNameFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File directory, String filename) {
        // Mode 2 keeps names that start with event; any mode other than 0, 1 and 2 also drops
        // names ending in an underscore, e.g. event_1 passes and event_ does not.
        return switch (mode) {
            case 0 -> filename.startsWith("");
            case 1 -> filename.startsWith("");
            case 2 -> filename.startsWith("event");
            default -> filename.startsWith("event") && !filename.endsWith("_");
        };
    }

}
