/*
 * Stores a grid of bits packed 32 per int, row after row, with rowSize ints per row. get reads one
 * bit, and clone, equals and hashCode all work from the four public fields.
 */
package unnamed;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {
    public int height;
    public int[] bits;
    public int rowSize;
    public int width;

    public final boolean get(int i, int i2) {
        // Bit (x, y) lives in word x/32 + y*rowSize at bit position x&31. For x=40, y=2 and
        // rowSize=3 that is word 1 + 6 = 7, bit 8.
        int i3 = (i / 32) + (i2 * this.rowSize);
        return ((this.bits[i3] >>> (i & 31)) & 1) != 0;
    }

    @Override
    public final Object clone() {
        int i = this.width;
        int i2 = this.height;
        int i3 = this.rowSize;
        // The bit array is cloned so that changes to the copy's bits do not reach the original,
        // and the reverse.
        int[] iArr = (int[]) this.bits.clone();
        BitMatrix bitMatrix = new BitMatrix();
        bitMatrix.width = i;
        bitMatrix.height = i2;
        bitMatrix.rowSize = i3;
        bitMatrix.bits = iArr;
        return bitMatrix;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitMatrix)) {
            return false;
        }
        BitMatrix bitMatrix = (BitMatrix) obj;
        return this.width == bitMatrix.width && this.height == bitMatrix.height && this.rowSize == bitMatrix.rowSize && Arrays.equals(this.bits, bitMatrix.bits);
    }

    @Override
    public final int hashCode() {
        int i = this.width;
        return Arrays.hashCode(this.bits) + (((((((i * 31) + i) * 31) + this.height) * 31) + this.rowSize) * 31);
    }

    @Override
    public final String toString() {
        int i = this.height;
        int i2 = this.width;
        StringBuilder sb = new StringBuilder((i2 + 1) * i);
        for (int i3 = 0; i3 < i; i3++) {
            for (int i4 = 0; i4 < i2; i4++) {
                sb.append(get(i4, i3) ? "" : "  ");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
