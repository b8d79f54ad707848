/*
 * Protobuf message type on the shaded protobuf base class d. The static block creates
 * DEFAULT_INSTANCE and registers it with the base class, and parseFrom parses bytes against that
 * default. Method i answers the base class's method-code requests with the default instance, a new
 * instance, a builder, message info or a shared, lazily created parser.
 */
package unnamed;

public final class ProtoMessage extends com.google.crypto.tink.shaded.protobuf.d {
   private static final ProtoMessage DEFAULT_INSTANCE;
   private static volatile ProtoParser PARSER;

   static {
      ProtoMessage instance = new ProtoMessage();
      DEFAULT_INSTANCE = instance;
      com.google.crypto.tink.shaded.protobuf.d.u(ProtoMessage.class, instance);
   }

   public static ProtoMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static ProtoMessage parseFrom(Bounds bytes, ExtensionRegistry registry) {
      return (ProtoMessage)com.google.crypto.tink.shaded.protobuf.d.s(DEFAULT_INSTANCE, bytes, registry);
   }

   @Override
   public final Object i(int method) {
      switch(BundleUtils.getMethodCode(method)) {
      case 0:
         return (byte)1;
      case 2:
         ProtoMessage defaultInstance = DEFAULT_INSTANCE;
         return new RawMessageInfo(defaultInstance, "\0\0", null);
      case 3:
         return new ProtoMessage();
      case 4:
         return new ProtoMessageBuilder(DEFAULT_INSTANCE, 0);
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         // Double-checked locking: PARSER is volatile, so a parser published by one thread is seen
         // by others, and the second read under the class lock keeps two threads from both
         // creating one.
         ProtoParser parser = PARSER;
         if (parser == null) {
            ProtoParser created;
            synchronized(ProtoMessage.class) {
               created = PARSER;
               if (created == null) {
                  created = new LazyMessageParser();
                  PARSER = created;
               }
            }
            return created;
         } else {
            return parser;
         }
      default:
         throw null;
      }
   }
}
