/*
 * Applies one of two codec operations to a byte array, chosen at construction: mode 0 calls
 * codec.a, any other mode calls codec.b, and the input must be a byte[].
 */
package unnamed;

public final class ByteArrayTransformer implements ObjectFunction {
    public final int mode;
    public final dramerex.m03 codec;

    public ByteArrayTransformer(dramerex.m03 codec, int transformMode) {
        mode = transformMode;
        this.codec = codec;
    }

    @Override
    public final Object apply(Object input) {
        int mode = this.mode;
        dramerex.m03 currentCodec = codec;
        byte[] byteArray = (byte[]) input;
        switch (mode) {
            case 0:
                return currentCodec.a(byteArray);
            default:
                return currentCodec.b(byteArray);
        }
    }
}
