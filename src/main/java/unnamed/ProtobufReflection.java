/*
 * Looks up the protobuf ExtensionRegistry class once, when this class loads.
 * extensionRegistryClass stays null if that class is not on the classpath.
 */
package unnamed;

public abstract class ProtobufReflection {
   public static final Class extensionRegistryClass;

   static {
      Class registryClass = null;

      try {
         registryClass = Class.forName("com.google.protobuf.ExtensionRegistry");
      } catch (ClassNotFoundException e) {
         // Protobuf is optional; stays null when absent.
      }

      extensionRegistryClass = registryClass;
   }
}
