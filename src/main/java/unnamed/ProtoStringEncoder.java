package unnamed;

public final class ProtoStringEncoder extends BaseRequest {

  public String proto;

  @Override
  public final byte[] toByteArray() {
    String str = this.proto;
    // Length at offset 0, marker byte at offset 2, characters from offset 3
    byte[] bArr = new byte[(str.length() + str.length() + 3)];
    // Each character takes two bytes after the 3-byte header, so "abc" needs 9 bytes. The length
    // field counts characters, not bytes.
    FragmentBase.writeShort(bArr, str.length(), 0);
    bArr[2] = 1;
    Utf16LeWriter.writeUtf16Le(3, str, bArr);
    return bArr;
  }

  public ProtoStringEncoder(NetworkConfig networkConfig) {
    super(networkConfig);
  }
}
