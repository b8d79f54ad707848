package unnamed;

/**
 * Resolves a value through a continuation, optionally without waiting.
 */
public interface Resolver
{
    public Object resolve(boolean noWait, Continuation2 continuation);
}
