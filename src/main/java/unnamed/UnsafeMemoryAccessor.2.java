/*
 * Reads and writes primitive fields at object offsets through sun.misc.Unsafe, with variant
 * choosing how. Variants 0 and 1 route boolean and byte access through UnsafeAccess's
 * endian-specific byte helpers and store floats and doubles as raw int or long bits. Any other
 * variant calls the matching typed Unsafe method. hasMemoryOperations adds a reflection probe for
 * variant 2; isUnsafeSupported is false for variants 0 and 1 and otherwise probes for field-offset
 * and address-based methods. Each probe logs any Throwable through UnsafeAccess.logMissingMethod
 * and reports false.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeMemoryBase {
   /**
    * 0 and 1 select the byte-helper and bit-reinterpreting paths; other values use Unsafe's typed
    * methods directly.
    */
   public final int variant;

   public UnsafeMemoryAccessor(Unsafe unsafe, int variant) {
      // Always passes 1 to the superclass, whatever the variant.
      super(unsafe, 1);
      this.variant = variant;
   }

   @Override
   public final boolean getBoolean(Object target, long offset) {
      switch (this.variant) {
      case 0:
      case 1:
         byte value;
         // The helper is picked by UnsafeAccess.isBigEndian; any nonzero byte reads as true and
         // zero as false.
         if (UnsafeAccess.isBigEndian) {
            value = UnsafeAccess.getByteBigEndian(target, offset);
         } else {
            value = UnsafeAccess.getByteLittleEndian(target, offset);
         }

         if (value != 0) {
            return true;
         }
         break;
      default:
         return this.unsafe.getBoolean(target, offset);
      }

      return false;
   }

   @Override
   public final byte getByte(Object target, long offset) {
      switch (this.variant) {
      case 0:
      case 1:
         if (UnsafeAccess.isBigEndian) {
            return UnsafeAccess.getByteBigEndian(target, offset);
         }

         return UnsafeAccess.getByteLittleEndian(target, offset);
      default:
         return this.unsafe.getByte(target, offset);
      }
   }

   @Override
   public final double getDouble(Object target, long offset) {
      switch (this.variant) {
      case 0:
         // Reads 8 raw bytes as a long and reinterprets them as a double, matching how putDouble
         // stores them.
         return Double.longBitsToDouble(this.unsafe.getLong(target, offset));
      case 1:
         return Double.longBitsToDouble(this.unsafe.getLong(target, offset));
      default:
         return this.unsafe.getDouble(target, offset);
      }
   }

   @Override
   public final float getFloat(Object target, long offset) {
      switch (this.variant) {
      case 0:
         // Same approach, with 4 bytes read as an int.
         return Float.intBitsToFloat(this.unsafe.getInt(target, offset));
      case 1:
         return Float.intBitsToFloat(this.unsafe.getInt(target, offset));
      default:
         return this.unsafe.getFloat(target, offset);
      }
   }

   @Override
   public final void putBoolean(Object target, long offset, boolean value) {
      switch (this.variant) {
      case 0:
         if (UnsafeAccess.isBigEndian) {
            // Writes 1 for true and 0 for false as a single byte.
            UnsafeAccess.putByteBigEndian(target, offset, (byte)(value ? 1 : 0));
            return;
         }

         UnsafeAccess.putByteLittleEndian(target, offset, (byte)(value ? 1 : 0));
         return;
      case 1:
         if (UnsafeAccess.isBigEndian) {
            UnsafeAccess.putByteBigEndian(target, offset, (byte)(value ? 1 : 0));
            return;
         }

         UnsafeAccess.putByteLittleEndian(target, offset, (byte)(value ? 1 : 0));
         return;
      default:
         this.unsafe.putBoolean(target, offset, value);
      }
   }

   @Override
   public final void putDouble(Object target, long offset, double value) {
      switch (this.variant) {
      case 0:
         // doubleToLongBits collapses every NaN to one canonical bit pattern before the store.
         this.unsafe.putLong(target, offset, Double.doubleToLongBits(value));
         return;
      case 1:
         this.unsafe.putLong(target, offset, Double.doubleToLongBits(value));
         return;
      default:
         this.unsafe.putDouble(target, offset, value);
      }
   }

   @Override
   public final void putFloat(Object target, long offset, float value) {
      switch (this.variant) {
      case 0:
         // floatToIntBits likewise stores every NaN as one canonical pattern.
         this.unsafe.putInt(target, offset, Float.floatToIntBits(value));
         return;
      case 1:
         this.unsafe.putInt(target, offset, Float.floatToIntBits(value));
         return;
      default:
         this.unsafe.putFloat(target, offset, value);
      }
   }

   @Override
   public boolean hasMemoryOperations() {
      switch (this.variant) {
      // Variant 2 also needs the object-plus-offset get and put methods for byte, boolean, float
      // and double; other variants rely on the superclass check alone.
      case 2:
         if (super.hasMemoryOperations()) {
            boolean failed = false;

            boolean supported;
            try {
               Unsafe unsafe = this.unsafe;
               Class unsafeClass = unsafe.getClass();

               Class[] parameterTypes = new Class[2];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               unsafeClass.getMethod("getByte", parameterTypes);
               parameterTypes = new Class[3];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               parameterTypes[2] = byte.class;
               unsafeClass.getMethod("putByte", parameterTypes);
               parameterTypes = new Class[2];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               unsafeClass.getMethod("getBoolean", parameterTypes);
               parameterTypes = new Class[3];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               parameterTypes[2] = boolean.class;
               unsafeClass.getMethod("putBoolean", parameterTypes);
               parameterTypes = new Class[2];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               unsafeClass.getMethod("getFloat", parameterTypes);
               parameterTypes = new Class[3];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               parameterTypes[2] = float.class;
               unsafeClass.getMethod("putFloat", parameterTypes);
               parameterTypes = new Class[2];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               unsafeClass.getMethod("getDouble", parameterTypes);
               parameterTypes = new Class[3];
               parameterTypes[0] = Object.class;
               parameterTypes[1] = long.class;
               parameterTypes[2] = double.class;
               unsafeClass.getMethod("putDouble", parameterTypes);
               supported = true;
            } catch (Throwable e) {
               UnsafeAccess.logMissingMethod(e);
               supported = failed;
            }

            return supported;
         } else {
            return false;
         }
      default:
         return super.hasMemoryOperations();
      }
   }

   @Override
   public final boolean isUnsafeSupported() {
      boolean supported = false;
      switch (this.variant) {
      // Variants 0 and 1 never report Unsafe support.
      case 0:
      case 1:
         break;
      default:
         Unsafe unsafe = this.unsafe;
         // A null Unsafe reports false without probing.
         if (unsafe == null) {
            break;
         }

         try {
            Class unsafeClass = unsafe.getClass();
            unsafeClass.getMethod("objectFieldOffset", Field.class);
            unsafeClass.getMethod("getLong", Object.class, long.class);
            // Without a buffer address field from UnsafeAccess, the address-based methods are
            // never checked and the result stays false.
            if (UnsafeAccess.bufferAddressField() == null) {
               break;
            }

            Class addressClass = unsafe.getClass();
            // Probes the address-only forms, which take a raw memory address instead of an object
            // and offset, plus both copyMemory overloads.
            addressClass.getMethod("getByte", long.class);
            addressClass.getMethod("putByte", long.class, byte.class);
            addressClass.getMethod("getInt", long.class);
            addressClass.getMethod("putInt", long.class, int.class);
            addressClass.getMethod("getLong", long.class);
            addressClass.getMethod("putLong", long.class, long.class);
            addressClass.getMethod("copyMemory", long.class, long.class, long.class);
            addressClass.getMethod("copyMemory", Object.class, long.class, Object.class, long.class, long.class);
            // Reached only when every probed method exists.
            supported = true;
         } catch (Throwable e) {
            UnsafeAccess.logMissingMethod(e);
         }
         break;
      }

      return supported;
   }
}
