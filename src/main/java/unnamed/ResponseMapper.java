package unnamed;

/**
 * Maps a response; the continuation resumes the suspended caller.
 */
public interface ResponseMapper {

    /**
     * The result can arrive through the continuation rather than the return value.
     */
    Object transform(dramerex.kj3 response, Continuation2 continuation);
}
