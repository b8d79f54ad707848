/*
 * Holds one shared log tag, built once at class load.
 */
package unnamed;

public abstract class LogTags {
    public static final String logTag = Logger3.createTag("Data");
}
