/*
 * Pairs a CacheSource with a CachePolicy; both are set once in the constructor and never change.
 */
package unnamed;

public final class UnwrappingDelegate implements CacheSource {
    public final CacheSource delegate;
    public final CachePolicy policy;

    public UnwrappingDelegate(CacheSource source, CachePolicy policy) {
        this.policy = policy;
        // This dereference fails fast with a NullPointerException when the source is null.
        source.getClass();
        // Avoid nesting: wrap the innermost source directly
        this.delegate = source instanceof UnwrappingDelegate ? ((UnwrappingDelegate) source).delegate : source;
    }
}
