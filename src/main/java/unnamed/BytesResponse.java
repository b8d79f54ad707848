/*
 * Holds a raw byte array that getBytes hands back as is.
 */
package unnamed;

public final class BytesResponse extends BaseRequest {

  public byte[] bytes;

  @Override
  public final byte[] getBytes() {
    return bytes;
  }

  public BytesResponse(NetworkConfig config) {
    super(config);
  }
}
