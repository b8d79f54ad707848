/*
 * A request whose body serializes to a new zero-length byte array.
 */
package unnamed;

public final class EmptyBodyRequest extends BaseRequest {
   public EmptyBodyRequest(NetworkConfig config) {
      super(config);
   }

   @Override
   public final byte[] toBytes() {
      return new byte[0];
   }
}
