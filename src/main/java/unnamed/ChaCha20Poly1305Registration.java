/*
 * Static initialization builds the ChaCha20-Poly1305 key's primitive factory and key format
 * factory, runs ChaChaSerialization.register(), then creates the type descriptor for a symmetric
 * AEAD key.
 */
package unnamed;

public abstract class ChaCha20Poly1305Registration {
   public static final PrimitiveFactory PRIMITIVE_FACTORY;
   public static final KeyFormatFactory KEY_FORMAT_FACTORY;
   public static final KeyTypeDescriptor CHACHA20_KEY_TYPE;

   static {
      PRIMITIVE_FACTORY = new PrimitiveFactory(ChaChaPolyKey.class, AeadPrimitive.class, new IndexedFactory(6));
      KEY_FORMAT_FACTORY = new KeyFormatFactory(5);
      ChaChaSerialization.register();
      CHACHA20_KEY_TYPE = new KeyTypeDescriptor("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key", AeadPrimitive.class, KeyMaterialKind.SYMMETRIC);
   }
}
