/*
 * Contract whose toByteString returns a value of the shaded protobuf type d.
 */
package unnamed;

public interface ProtoSerializable {
    com.google.crypto.tink.shaded.protobuf.d toByteString();
}
