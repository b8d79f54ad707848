/*
 * Hands out the shared PayloadSerializer.INSTANCE as a ChildNode on each call.
 */
package unnamed;

public final class SerializerProvider {
    public final ChildNode serializer() {
        return PayloadSerializer.INSTANCE;
    }
}
