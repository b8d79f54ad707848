/*
 * Encodes a LogContent by writing its content string under the "content" key. The cast to
 * SimpleLogContent means any other LogContent type throws ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class ContentEncoder implements ValueEncoder {
    public static final ContentEncoder INSTANCE = new ContentEncoder();

    public static final FieldKey CONTENT_KEY = FieldKey.of("content");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        LogContent logContent = (LogContent) obj;
        ValueWriter valueWriter = (ValueWriter) obj2;
        valueWriter.writeObject(CONTENT_KEY, ((SimpleLogContent) logContent).content);
    }
}
