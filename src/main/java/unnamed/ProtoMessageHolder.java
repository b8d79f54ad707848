/*
 * Wraps a protobuf value passed to the parent constructor; toByteString returns that stored value,
 * and clone delegates to copyMessage.
 */
package unnamed;

public final class ProtoMessageHolder extends ProtoMessageBase implements ProtoSerializable {
   @Override
   public final com.google.crypto.tink.shaded.protobuf.d toByteString() {
      return this.value;
   }

   @Override
   public final Object clone() {
      return this.copyMessage();
   }

   public ProtoMessageHolder(com.google.crypto.tink.shaded.protobuf.d value) {
      super(value);
   }
}
