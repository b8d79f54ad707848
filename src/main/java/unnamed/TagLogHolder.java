/*
 * Keeps a class-wide logger tagged with this class's simple name, and a repository field.
 */
package unnamed;

public final class TagLogHolder {
    public static final PlayCoreLogger logger =
            new PlayCoreLogger(TagLogHolder.class.getSimpleName(), 8);

    public Repository repository;

}
