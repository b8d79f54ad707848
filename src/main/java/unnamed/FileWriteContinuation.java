/*
 * Holds the suspended state of CacheHolder.writeToFile between resumptions: the resumed value, a
 * position, an output stream and a label.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public final class FileWriteContinuation extends ContinuationImpl {
    public Object result;
    public final CacheHolder owner;
    public long position;
    public FileOutputStream outputStream;
    public int label;

    public FileWriteContinuation(CacheHolder owner, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        // The sign bit of label is set before writeToFile is called again with this same object
        // and a null first argument.
        this.label |= Integer.MIN_VALUE;
        return this.owner.writeToFile(null, this);
    }
}
