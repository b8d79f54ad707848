/*
 * Reads and writes primitive values in objects at raw offsets through sun.misc.Unsafe, with the
 * behavior chosen by the mode fixed at construction. Modes 0 and 1 route byte and boolean access
 * through UnsafeHelper's byte helpers, choosing the big- or little-endian one from
 * UnsafeHelper.bigEndian. Those modes also move floats and doubles as int and long bit patterns.
 * Any other mode calls the matching Unsafe method directly. supportsFieldAccess and
 * supportsBlockCopy use reflection to report whether the Unsafe methods each path needs are
 * present.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeMemoryBase
{
    /**
     * Modes 0 and 1 are treated alike in every method. Every other value, including 2, uses Unsafe
     * directly for reads and writes. Mode 2 alone adds a method check in supportsFieldAccess.
     */
    public final int mode;
    
    public UnsafeMemoryAccessor(final Unsafe unsafe, final int mode) {
        super(unsafe, 0);
        this.mode = mode;
    }
    
    @Override
    public final boolean getBoolean(final Object o, final long n) {
        switch (this.mode) {
            default: {
                return this.unsafe.getBoolean(o, n);
            }
            case 1:
            case 0: {
                // A boolean is held in one byte, and any nonzero byte reads as true.
                if (UnsafeHelper.bigEndian) {
                    return UnsafeHelper.getByteBigEndian(o, n) != 0;
                }
                return UnsafeHelper.getByteLittleEndian(o, n) != 0;
            }
        }
    }
    
    @Override
    public final byte getByte(final Object o, final long n) {
        switch (this.mode) {
            default: {
                return this.unsafe.getByte(o, n);
            }
            case 1:
            case 0: {
                // The byte helper is chosen by UnsafeHelper.bigEndian, which is read on every
                // call.
                if (UnsafeHelper.bigEndian) {
                    return UnsafeHelper.getByteBigEndian(o, n);
                }
                return UnsafeHelper.getByteLittleEndian(o, n);
            }
        }
    }
    
    @Override
    public final double getDouble(final Object o, final long n) {
        switch (this.mode) {
            default: {
                return this.unsafe.getDouble(o, n);
            }
            case 1:
            case 0: {
                // The 64-bit long at the same offset is reinterpreted bit for bit as a double, so
                // for example -0.0 comes back as -0.0.
                return Double.longBitsToDouble(this.unsafe.getLong(o, n));
            }
        }
    }
    
    @Override
    public final float getFloat(final Object o, final long n) {
        switch (this.mode) {
            default: {
                return this.unsafe.getFloat(o, n);
            }
            case 1:
            case 0: {
                // Works the same way with 32 bits: the int at offset n is reinterpreted as a
                // float.
                return Float.intBitsToFloat(this.unsafe.getInt(o, n));
            }
        }
    }
    
    @Override
    public final void putBoolean(final Object o, final long n, final boolean b) {
        switch (this.mode) {
            default: {
                this.unsafe.putBoolean(o, n, b);
                return;
            }
            case 1:
            case 0: {
                if (UnsafeHelper.bigEndian) {
                    // true is stored as byte 1 and false as 0, which matches getBoolean's nonzero
                    // test.
                    UnsafeHelper.putByteBigEndian(o, n, (byte)(b ? 1 : 0));
                    break;
                }
                UnsafeHelper.putByteLittleEndian(o, n, (byte)(b ? 1 : 0));
                break;
            }
        }
    }
    
    @Override
    public final void putByte(final Object o, final long n, final byte b) {
        switch (this.mode) {
            default: {
                this.unsafe.putByte(o, n, b);
                return;
            }
            case 1:
            case 0: {
                if (UnsafeHelper.bigEndian) {
                    UnsafeHelper.putByteBigEndian(o, n, b);
                    break;
                }
                UnsafeHelper.putByteLittleEndian(o, n, b);
                break;
            }
        }
    }
    
    @Override
    public final void putDouble(final Object o, final long n, final double d) {
        switch (this.mode) {
            default: {
                this.unsafe.putDouble(o, n, d);
                return;
            }
            case 1:
            case 0: {
                // doubleToLongBits turns every NaN into one canonical pattern before the long is
                // written at the offset that getDouble reads.
                this.unsafe.putLong(o, n, Double.doubleToLongBits(d));
                break;
            }
        }
    }
    
    @Override
    public final void putFloat(final Object o, final long n, final float n2) {
        switch (this.mode) {
            default: {
                this.unsafe.putFloat(o, n, n2);
                return;
            }
            case 1:
            case 0: {
                // floatToIntBits likewise turns every NaN into one canonical pattern. The int
                // lands at the same offset that getFloat reads.
                this.unsafe.putInt(o, n, Float.floatToIntBits(n2));
                break;
            }
        }
    }
    
    @Override
    public boolean supportsFieldAccess() {
        // Only mode 2 narrows the base result; every other mode returns it unchanged.
        switch (this.mode) {
            default: {
                return super.supportsFieldAccess();
            }
            case 2: {
                final boolean supportsFieldAccess = super.supportsFieldAccess();
                boolean b2 = false;
                if (supportsFieldAccess) {
                    // getMethod throws when a signature is absent. The catch then logs the error
                    // and the result stays false. All eight object-and-offset accessors must exist
                    // for true.
                    try {
                        final Class<? extends Unsafe> class1 = this.unsafe.getClass();
                        final Class<Long> type = Long.TYPE;
                        class1.getMethod("getByte", Object.class, type);
                        class1.getMethod("putByte", Object.class, type, Byte.TYPE);
                        class1.getMethod("getBoolean", Object.class, type);
                        class1.getMethod("putBoolean", Object.class, type, Boolean.TYPE);
                        class1.getMethod("getFloat", Object.class, type);
                        class1.getMethod("putFloat", Object.class, type, Float.TYPE);
                        class1.getMethod("getDouble", Object.class, type);
                        class1.getMethod("putDouble", Object.class, type, Double.TYPE);
                        b2 = true;
                    }
                    catch (Throwable t) {
                        UnsafeHelper.logMissingMethod(t);
                    }
                }
                return b2;
            }
        }
    }
    
    @Override
    public final boolean supportsBlockCopy() {
        final int mode = this.mode;
        boolean b = false;
        // Modes 0 and 1 always report false. Every other mode probes the Unsafe instance.
        switch (mode) {
            default: {
                final Unsafe b2 = this.unsafe;
                // A null Unsafe reports false without any reflection.
                if (b2 == null) {
                    break;
                }
                try {
                    final Class<? extends Unsafe> class1 = b2.getClass();
                    class1.getMethod("objectFieldOffset", Field.class);
                    final Class<Long> type = Long.TYPE;
                    class1.getMethod("getLong", Object.class, type);
                    // If UnsafeHelper.bufferAddressField() returns null, the result stays false
                    // and the address-based methods are never probed.
                    if (UnsafeHelper.bufferAddressField() == null) {
                        break;
                    }
                    // The next lookups are the overloads that take a raw address instead of an
                    // object and offset, plus both copyMemory forms. Any missing one throws, and
                    // the result stays false.
                    final Class<? extends Unsafe> class2 = b2.getClass();
                    class2.getMethod("getByte", type);
                    class2.getMethod("putByte", type, Byte.TYPE);
                    class2.getMethod("getInt", type);
                    class2.getMethod("putInt", type, Integer.TYPE);
                    class2.getMethod("getLong", type);
                    class2.getMethod("putLong", type, type);
                    class2.getMethod("copyMemory", type, type, type);
                    class2.getMethod("copyMemory", Object.class, type, Object.class, type, type);
                    b = true;
                }
                catch (Throwable t) {
                    UnsafeHelper.logMissingMethod(t);
                }
                break;
            }
            case 0:
            case 1: {
                break;
            }
        }
        // b becomes true only after every lookup in the default branch has succeeded.
        return b;
    }
}
