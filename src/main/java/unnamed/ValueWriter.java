/*
 * Writes values keyed by a FieldDescriptor for objects, booleans, ints, doubles and longs. Every
 * method may throw IOException and returns a ValueWriter, so calls can be chained.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    public ValueWriter writeObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException;
    
    public ValueWriter writeBoolean(FieldDescriptor fieldDescriptor, boolean z) throws IOException;
    
    public ValueWriter writeInt(FieldDescriptor fieldDescriptor, int i) throws IOException;
    
    public ValueWriter writeDouble(FieldDescriptor fieldDescriptor, double d) throws IOException;
    
    public ValueWriter writeLong(FieldDescriptor fieldDescriptor, long j) throws IOException;
}
