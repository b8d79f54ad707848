/*
 * Multiplies and squares large BigIntegers by floating-point FFT convolution. Each magnitude is
 * cut into chunks of chunkBits bits, held as balanced digits in the real parts of a ComplexVector
 * and weighted by a quarter-circle root table. It is then transformed by a radix-4 power-of-two
 * FFT, or by a length 3·2^k variant built from three power-of-two transforms. The result is
 * multiplied pointwise, transformed back, unweighted, and rounded with carries into bytes.
 * toBigInteger reads the imaginary parts as the digits above the real ones, so the transform
 * length only has to cover one operand's chunks.
 */
package unnamed;

import java.math.BigInteger;

public abstract class FftMath
{
    public static final double SIN_QUARTER_PI; // = sin(PI/4)
    public static final double COS_QUARTER_PI; // = cos(PI/4)

    static {
        //PI/4 = 45 degrees
        double QUARTER_PI = Math.PI / 4;
        COS_QUARTER_PI = Math.cos(QUARTER_PI); // sqrt(2)/2
        SIN_QUARTER_PI = Math.sin(QUARTER_PI); // sqrt(2)/2
    }

    /**
     * Power-of-two root tables indexed by depth k, each holding makeRoots(1 << k); a slot stays
     * null until getRoots first needs it, and depths of 20 or more are never stored.
     */
    public static volatile ComplexVector[] rootsCache = new ComplexVector[20];
    /**
     * Same caching scheme for the makeRoots(3 << k) tables handed out by getRoots3.
     */
    public static volatile ComplexVector[] rootsCache3 = new ComplexVector[20];

    // Number of bits packed into each FFT element for an input of the given bit length
    public static int chunkBits(int bits) {
        // Thresholds rise as the chunk width falls, so longer inputs get narrower chunks and
        // smaller convolution sums; e.g. 20000 bits is above 18432 and at most 69632, giving 17.
        if (bits <= 9728) return 19;
        if (bits <= 18432) return 18;
        if (bits <= 69632) return 17;
        if (bits <= 262144) return 16;
        if (bits <= 983040) return 15;
        if (bits <= 3670016) return 14;
        if (bits <= 13631488) return 13;
        if (bits <= 25165824) return 12;
        if (bits <= 92274688) return 11;
        if (bits <= 335544320) return 10;
        if (bits <= 1207959552) return 9;
        return 8;
    }

    /**
     * Builds an n-entry table of unit complex numbers in the first quadrant; n need not be a power
     * of two, since getRoots3 passes 3·2^k.
     */
    public static ComplexVector makeRoots(int n) {
        // A single entry is 1 + 0i; the general branch would compute h = 0 and overwrite entry 0
        // with the PI/4 value.
        if (n == 1) {
            ComplexVector roots = new ComplexVector(1);
            roots.setReal(0, 1);
            roots.setImag(0, 0);
            return roots;
        } else {
            ComplexVector roots = new ComplexVector(n);
            roots.set(0, 1, 0);
            int h = n / 2;
            // For even n, entry h = n/2 lies at angle (n/2)(PI/2)/n = PI/4.
            roots.set(h, COS_QUARTER_PI, SIN_QUARTER_PI);
            //Entry i holds the unit root at angle i * (PI/2) / n;
            //the upper half mirrors the lower one
            double coeff = Math.PI / 2 / n;
            for (int i = 1; i < h; i++) {
                double real = Math.cos(coeff * i);
                double imag = Math.sin(coeff * i);
                roots.set(i, real, imag);
                //swap axes
                roots.set(n - i, imag, real);
            }

            return roots;
        }
    }

    /**
     * In-place transform of a power-of-two-length vector, from the widest radix-4 pass down; roots
     * must come from getRoots with the same depth so every index k - 2 it reads is filled.
     */
    public static void forwardTransform(ComplexVector fft, ComplexVector[] roots) {
        final int depth = 31 - Integer.numberOfLeadingZeros(fft.length);
        final int N = fft.length;
        final double[] signal = (double[]) fft.data;
        int k = depth;
        // Passes run at k = depth, depth - 2, ... while k ≥ 2, each using the 2^(k-2)-entry table
        // roots[k-2], one entry per butterfly; e.g. N = 32 runs k = 5 with roots[3] and k = 3 with
        // roots[1], leaving k = 1.
        for (; k >= 2; k -= 2) {
            ComplexVector
                    r = roots[k - 2];
            int stride = 1 << k;
            for (int partition = 0; partition < N; partition += stride) {
                for (int i = 0; i < stride / 4; i++) {
                    double real = r.real(i);
                    double imag = r.imag(i);
                    double real2 = real * real - imag * imag;
                    double imag2 = 2 * real * imag;

                    // Each butterfly combines four points a quarter-stride apart inside one block
                    // of size stride.
                    int base = partition + i;
                    int p0 = base;
                    int p1 = base + stride / 4;
                    int p2 = base + stride / 2;
                    int p3 = base + stride * 3 / 4;

                    double re0 = signal[fft.realIndex(p0)];
                    double im0 = signal[fft.imagIndex(p0)];
                    double re1 = fft.real(p1);
                    double im1 = fft.imag(p1);
                    double re2 = fft.real(p2);
                    double im2 = fft.imag(p2);
                    double re3 = fft.real(p3);
                    double im3 = fft.imag(p3);

                    //Radix-4 butterfly; the differences are multiplied by twiddle factors of the root
                    double sumRe = re0 + re1 + re2 + re3;
                    double sumIm = im0 + im1 + im2 + im3;
                    double aRe = re0 + im1 - re2 - im3;
                    double aIm = im0 - re1 - im2 + re3;
                    double bRe = re0 - re1 + re2 - re3;
                    double bIm = im0 - im1 + im2 - im3;
                    double cRe = re0 - im1 - re2 + im3;
                    double cIm = im0 + re1 - im2 - re3;

                    fft.setReal(p0, sumRe);
                    fft.setImag(p0, sumIm);
                    fft.setReal(p1, aRe * real + aIm * imag);
                    fft.setImag(p1, -aRe * imag + aIm * real);
                    fft.setReal(p2, bRe * real2 + bIm * imag2);
                    fft.setImag(p2, -bRe * imag2 + bIm * real2);
                    fft.setReal(p3, cRe * real - cIm * imag);
                    fft.setImag(p3, cRe * imag + cIm * real);
                }
            }
        }
        // Odd depth leaves k = 1, so a final radix-2 pass turns each adjacent pair (x, y) into (x
        // + y, x - y) with no twiddle.
        if (k > 0) {
            for (int i = 0; i < N; i += 2) {
                double real = signal[fft.realIndex(i)];
                double imag = signal[fft.imagIndex(i)];
                double real2 = signal[fft.realIndex(i + 1)];
                double imag2 = signal[fft.imagIndex(i + 1)];
                signal[fft.realIndex(i)] += real2; // real
                signal[fft.imagIndex(i)] += imag2; // imag
                fft.setReal(i + 1, real - real2);
                fft.setImag(i + 1, imag - imag2);
            }
        }
    }

    /**
     * Length-3 DFT applied elementwise across three equal-length vectors. f0 gets the sum, and f1
     * and f2 get f0 minus half of f1 + f2, plus or minus the cross difference times z. Sign 1
     * gives z = -sqrt(3)/2 and sign -1 gives +sqrt(3)/2, and every output is multiplied by factor.
     */
    public static void radix3Butterfly(ComplexVector f0, ComplexVector f1, ComplexVector f2, int sign, double factor) {
        double z = Math.sqrt(3) * (sign * -0.5);

        for (int i = 0; i < f0.length; i++) {
            double s1r = f0.real(i) + f1.real(i) + f2.real(i);
            double s1i = f0.imag(i) + f1.imag(i) + f2.imag(i);
            double s2r = (f2.imag(i) - f1.imag(i)) * z;
            double s2i = (f1.real(i) - f2.real(i)) * z;
            double s3r = (f1.real(i) + f2.real(i)) * 0.5;
            double s3i = (f1.imag(i) + f2.imag(i)) * 0.5;
            double out1r = f0.real(i) - s3r + s2r;
            double out1i = f0.imag(i) + s2i - s3i;
            double out2r = f0.real(i) - s3r - s2r;
            double out2i = f0.imag(i) - s2i - s3i;

            f0.setReal(i, s1r * factor);
            f0.setImag(i, s1i * factor);
            f1.setReal(i, out1r * factor);
            f1.setImag(i, out1i * factor);
            f2.setReal(i, out2r * factor);
            f2.setImag(i, out2i * factor);
        }
    }

    /**
     * Forward transform for n = 3·2^k: a radix-3 step across the three thirds, twiddles on the
     * second and third, then a power-of-two transform on each third; roots must fit a third's
     * length and roots3 must hold n/4 entries.
     */
    public static void forwardSplit3(ComplexVector fft, ComplexVector[] roots, ComplexVector roots3) {
        int n = fft.length;
        int stride = n / 3;
        ComplexVector f0 = new ComplexVector(0, stride, fft);
        ComplexVector f1 = new ComplexVector(stride, 2 * stride, fft);
        ComplexVector f2 = new ComplexVector(2 * stride, n, fft);
        radix3Butterfly(f0, f1, f2, 1, 1);

        Complex tmp = new Complex();

        // With m = n/4 and thirds of 4m/3, indices below m use roots3[i] directly and the rest
        // reuse roots3[i - m] through the rotated multiply; f2 is multiplied twice to take the
        // squared twiddle, e.g. n = 48 gives thirds of 16 and indices 12..15 reuse entries 0..3.
        int m = n / 4;
        for (int i = 0; i < m; i++) {
            tmp.real = roots3.real(i);
            tmp.imag = roots3.imag(i);
            f1.multiply(i, tmp);
            f2.multiply(i, tmp);
            f2.multiply(i, tmp);
        }
        for (int i = m; i < stride; i++) {
            tmp.real = roots3.real(i - m);
            tmp.imag = roots3.imag(i - m);
            f1.multiplyRotated(i, tmp);
            f2.multiplyRotated(i, tmp);
            f2.multiplyRotated(i, tmp);
        }

        forwardTransform(f0, roots);
        forwardTransform(f1, roots);
        forwardTransform(f2, roots);
    }

    /**
     * Returns the 3·2^depth-entry table, cached for depth below 20 and rebuilt on each call
     * otherwise.
     */
    public static ComplexVector getRoots3(final int depth) {
        if (depth < 20) {
            if (rootsCache3[depth] == null) {
                rootsCache3[depth] = makeRoots(3 << depth);
            }
            return rootsCache3[depth];
        } else {
            return makeRoots(3 << depth);
        }
    }

    /**
     * Undoes forwardTransform and reads elements in the order forwardTransform leaves them;
     * neither method permutes, so a pointwise product in between needs no reordering.
     */
    public static void inverseTransform(ComplexVector fft, ComplexVector[] roots) {
        final int depth = 31 - Integer.numberOfLeadingZeros(fft.length);
        final int N = fft.length;
        final double[] c = (double[]) fft.data;
        int k = 1;
        // Odd depth starts with the radix-2 pass that forwardTransform ended with and continues at
        // k = 2; even depth starts radix-4 at k = 1.
        if ((depth % 2) != 0) {
            //odd depth: one radix-2 pass first
            for (int i = 0; i < N; i += 2) {
                double real = c[fft.realIndex(i + 1)];
                double imag = c[fft.imagIndex(i + 1)];
                double real2 = c[fft.realIndex(i)];
                double imag2 = c[fft.imagIndex(i)];
                c[fft.realIndex(i)] += real;
                c[fft.imagIndex(i)] += imag;
                fft.setReal(i + 1, real2 - real);
                fft.setImag(i + 1, imag2 - imag);
            }
            k = 2;
        }
        for (; k <= depth; k += 2) {
            ComplexVector
                    r = roots[k - 1];
            // stride is 1 << (k + 1) by operator precedence, using roots[k - 1], the forward
            // tables in reverse order; e.g. depth 4 runs stride 4 with roots[0], then stride 16
            // with roots[2].
            int stride = 1 << k + 1;
            for (int l = 0; l < N; l += stride) {
                for (int j = 0; j < stride / 4; j++) {
                    double real = r.real(j);
                    double imag = r.imag(j);
                    double real2 = real * real - imag * imag;
                    double imag2 = 2 * real * imag;

                    int base = l + j;
                    int p0 = base;
                    int p1 = base + stride / 4;
                    int p2 = base + stride / 2;
                    int p3 = base + stride * 3 / 4;

                    double re0 = c[fft.realIndex(p0)];
                    double im0 = c[fft.imagIndex(p0)];

                    double re1 = c[fft.realIndex(p1)];
                    double im1 = c[fft.imagIndex(p1)];
                    double temp1r = re1 * real - im1 * imag;
                    double temp1i = re1 * imag + im1 * real;

                    double re2 = c[fft.realIndex(p2)];
                    double im2 = c[fft.imagIndex(p2)];
                    double temp2r = re2 * real2 - im2 * imag2;
                    double temp2i = re2 * imag2 + im2 * real2;

                    double re3 = c[fft.realIndex(p3)];
                    double im3 = c[fft.imagIndex(p3)];
                    double temp3r = re3 * real + im3 * imag;
                    double temp3i = -re3 * imag + im3 * real;

                    fft.setReal(p0, re0 + temp1r + temp2r + temp3r);
                    fft.setImag(p0, im0 + temp1i + temp2i + temp3i);
                    fft.setReal(p1, re0 - temp1i - temp2r + temp3i);
                    fft.setImag(p1, im0 + temp1r - temp2i - temp3r);
                    fft.setReal(p2, re0 - temp1r + temp2r - temp3r);
                    fft.setImag(p2, im0 - temp1i + temp2i - temp3i);
                    fft.setReal(p3, re0 + temp1i - temp2r - temp3i);
                    fft.setImag(p3, im0 - temp1r - temp2i + temp3r);
                }
            }
        }
        // Divides every component by N = 2^depth exactly through scalb; e.g. depth 10 scales by
        // 2^-10.
        for (int i = 0; i < N; i++) {
            int e = -depth;
            int p0 = fft.realIndex(i);
            int p1 = fft.imagIndex(i);
            double real = c[p0];
            double imag = c[p1];
            c[p0] = Math.scalb(real, e);
            c[p1] = Math.scalb(imag, e);
        }
    }

    /**
     * Mirrors forwardSplit3 in reverse order: inverse power-of-two transforms, conjugate twiddles,
     * then the radix-3 step with sign -1 and factor 1/3 to undo the three-way sum.
     */
    public static void inverseSplit3(ComplexVector fft, ComplexVector[] roots, ComplexVector roots3) {
        int n = fft.length;
        int stride = n / 3;
        ComplexVector f0 = new ComplexVector(0, stride, fft);
        ComplexVector f1 = new ComplexVector(stride, 2 * stride, fft);
        ComplexVector f2 = new ComplexVector(2 * stride, n, fft);
        inverseTransform(f0, roots);
        inverseTransform(f1, roots);
        inverseTransform(f2, roots);

        Complex tmp = new Complex();

        int m = n / 4;
        for (int i = 0; i < m; i++) {
            tmp.real = roots3.real(i);
            tmp.imag = roots3.imag(i);
            f1.multiplyConjugate(i, tmp);
            f2.multiplyConjugate(i, tmp);
            f2.multiplyConjugate(i, tmp);
        }
        for (int i = m; i < stride; i++) {
            tmp.real = roots3.real(i - m);
            tmp.imag = roots3.imag(i - m);
            f1.multiplyConjugateRotated(i, tmp);
            f2.multiplyConjugateRotated(i, tmp);
            f2.multiplyConjugateRotated(i, tmp);
        }

        radix3Butterfly(f0, f1, f2, -1, 1.0 / 3);
    }

    /**
     * The returned array has depth + 1 slots, but only depth, depth - 2, ... down to 1 or 0 are
     * filled, the parity both transforms read; e.g. depth 5 fills 5, 3 and 1.
     */
    public static ComplexVector[] getRoots(final int depth) {
        ComplexVector[] roots = new ComplexVector[depth + 1];
        int k = depth;
        for (; k >= 0; k -= 2) {
            if (k < 20) {
                if (rootsCache[k] == null) {
                    rootsCache[k] = makeRoots(1 << k);
                }
                roots[k] = rootsCache[k];
            } else {
                roots[k] = makeRoots(1 << k);
            }
        }
        return roots;
    }

    /**
     * Splits a big-endian magnitude into bits-wide digits, least significant first, written to
     * real parts from index 0; size needs room for every digit plus a final carry.
     */
    public static ComplexVector fromBytes(byte[] data, int size, int bits) {
        ComplexVector fft = new ComplexVector(size);
        byte[] padded = data;
        // Arrays shorter than four bytes are left-padded with zeros so a full 32-bit window can
        // always be read; e.g. 2 bytes land at positions 2 and 3.
        if (data.length < 4) {
            padded = new byte[4];
            System.arraycopy(data, 0, padded, 4 - data.length, data.length);
        }

        final int mask = (1 << bits) - 1;
        final int sign = 1 << bits;
        final int rshift = 32 - bits;
        final int bitCount= padded.length * 8;

        // shift is the offset, from the array's first bit, of the digit's first bit, so the first
        // digit is the last bits. The loop ends once shift ≤ -bits. E.g. bits 19 over 4 bytes
        // reads shifts 13 and -6, the second taking the remaining top 13 bits.
        int shift = bitCount - bits;
        int carry = 0;
        int index = 0;
        while (shift > -bits) {
            // word picks the 4-byte window that holds the digit, clamped to 0..length-4, and
            // rshift - shift + word·8 realigns the digit inside it.
            int word = Math.min(Math.max(0, shift >> 3), padded.length - 4);
            int a = (padded[word] & 0xff) << 24;
            int b = (padded[word + 1] & 0xff) << 16;
            int c = (padded[word + 2] & 0xff) << 8;
            int d = (padded[word + 3] & 0xff);
            int digit = ((a | b | c | d) >>> rshift - shift + (word << 3)) & mask;
            digit += carry;
            //Balanced representation: digits above half the base borrow from the next one
            carry = sign / 2 - digit >>> 31;
            // E.g. bits 19 gives a base of 524288 and a half of 262144; a raw digit of 300000 sets
            // carry 1 and becomes -224288, and the next digit gains 1.
            digit -= -carry & sign;
            fft.setReal(index, digit);
            index++;
            shift -= bits;
        }
        // A carry out of the top digit becomes one more digit.
        if (carry > 0) fft.setReal(index, carry);

        return fft;
    }

    /**
     * Rebuilds the magnitude from rounded real parts as digits 0..length-1, then imaginary parts
     * as the next length digits, passing signed carries along; sign goes straight to BigInteger.
     */
    public static BigInteger toBigInteger(int sign, int bits, ComplexVector fft)
    {
        // Caps the elements read per component at 2^31/bits + 1.
        final int length = (int) Math.min(fft.length, 2147483648L / bits + 1);
        // (length·bits + 31)·8/32 bytes, i.e. (length·bits + 31)/4, covers the 2·length·bits bits
        // of both passes; e.g. length 1024 and bits 16 give 4103 bytes.
        final byte[] bytes = new byte[(int) ((length * (long) bits + 31L) * 8L / 32L)];
        final int mask = (1 << bits) - 1;
        final int rshift = (32 - bits);
        final int maxWord = bytes.length - 4;
        int shift = bytes.length * 8 - bits;
        int previousWord = Math.min(Math.max(0, shift >> 3), maxWord);
        long carry = 0;
        int packed = 0;
        for (int c = 0; c <= 1; c++)
        {
            for (int i = 0; i < length; i++)
            {
                // Rounding strips floating error; balanced digits can make value negative, and the
                // arithmetic shift by bits passes the signed remainder on as carry.
                long value = Math.round(((double[]) fft.data)[(i << 1) + c]) + carry;
                int word = Math.min(Math.max(0, shift >> 3), maxWord);
                // The masked digit is placed in the current 32-bit window and OR-ed with the
                // previous window shifted by the bytes the window moved, so bits already written
                // there survive the rewrite of all four bytes.
                packed = (int) ((value & mask) << rshift - shift + (word << 3) | packed >>> (previousWord - word << 3));
                bytes[word] = (byte) (packed >>> 24);
                bytes[word + 1] = (byte) (packed >>> 16);
                bytes[word + 2] = (byte) (packed >>> 8);
                bytes[word + 3] = (byte) (packed);
                shift -= bits;
                previousWord = word;
                carry = value >> bits;
            }
        }
        return new BigInteger(sign, bytes);
    }

    public static BigInteger multiply(BigInteger a, BigInteger b) {
        if (b.signum() == 0 || a.signum() == 0) return BigInteger.ZERO;

        // Only reference equality takes the squaring path, which needs a single forward transform.
        if (b == a) {
            if (b.signum() == 0) return BigInteger.ZERO;
            int bits1 = b.bitLength();
            if (bits1 < 33220) return b.multiply(b);
            byte[] bytes1 = b.abs().toByteArray();
            int size = bytes1.length * 8;
            int bits = chunkBits(size);
            // size becomes the digit count, and depth, its bit length, makes 2^depth exceed it.
            // The 3/4-length split transform is taken when a slot for the final carry remains: 700
            // digits gives depth 10, length 1024 and fftLength 768, and 701 < 768 picks 768, while
            // 1000 digits keeps 1024.
            size = (size + bits - 1) / bits;
            int leadingZeros1 = Integer.numberOfLeadingZeros(size);
            int depth1 = 32 - leadingZeros1;
            int length1 = 1 << depth1;
            int fftLength1 = 3 * length1 / 4;
            boolean fft3 = size + 1 < fftLength1;
            if (!fft3) {
                ComplexVector fft1 = fromBytes(bytes1, length1, bits);
                ComplexVector[] roots1 = getRoots(depth1);
                fft1.applyWeights(roots1[depth1]);
                forwardTransform(fft1, roots1);
                fft1.square();
                inverseTransform(fft1, roots1);
                fft1.removeWeights(roots1[depth1]);
                return toBigInteger(1, bits, fft1);
            }
            ComplexVector fft1 = fromBytes(bytes1, fftLength1, bits);
            // primitiveDepth is depth - 2, a third's power of two, and 28 - leadingZeros is depth
            // - 4, giving a twiddle table of fftLength/4 entries.
            int primitiveDepth1 = 30 - leadingZeros1;
            ComplexVector[] roots1 = getRoots(primitiveDepth1);
            ComplexVector primRoots1 = getRoots3(primitiveDepth1);
            ComplexVector scale1 = getRoots3(28 - leadingZeros1);
            fft1.applyWeights(primRoots1);
            forwardSplit3(fft1, roots1, scale1);
            fft1.square();
            inverseSplit3(fft1, roots1, scale1);
            fft1.removeWeights(primRoots1);
            return toBigInteger(1, bits, fft1);
        }
        int bits1 = a.bitLength();
        int bits2 = b.bitLength();

        if ((long) bits1 + bits2 > (1L << 31)) {
            throw new ArithmeticException("BigInteger would overflow supported range");
        }
        // Stays with BigInteger.multiply when either operand is at most 1920 bits or both are at
        // most 33220 bits.
        if (bits1 <= 1920 || bits2 <= 1920 || (bits1 <= 33220 && bits2 <= 33220)) {
            return a.multiply(b);
        }

        // Signs are removed so fromBytes sees magnitudes, and the product sign goes straight to
        // toBigInteger.
        int sign = a.signum() * b.signum();
        if (a.signum() < 0) a = a.negate();
        byte[] bytes1 = a.toByteArray();
        if (b.signum() < 0) b = b.negate();
        byte[] bytes2 = b.toByteArray();

        // Chunk width and length follow the larger operand so both vectors share one transform
        // size; the split path here also needs depth above 3.
        int size = Math.max(bytes1.length, bytes2.length) * 8;
        int bits = chunkBits(size);
        size = (size + bits - 1) / bits;
        int leadingZeros = Integer.numberOfLeadingZeros(size);
        int depth = 32 - leadingZeros;
        int length = 1 << depth;
        int fftLength = 3 * length / 4;
        boolean fft3 = size + 1 < fftLength && depth > 3;

        if (!fft3) {

            // Equals depth, since length is 2^depth, so the weight table roots[depth] has one
            // entry per element.
            final int primitiveDepth = 31 - Integer.numberOfLeadingZeros(length);
            ComplexVector[] roots = getRoots(primitiveDepth);

            ComplexVector fft1 = fromBytes(bytes1, length, bits);
            fft1.applyWeights(roots[primitiveDepth]);
            forwardTransform(fft1, roots);

            ComplexVector fft2 = fromBytes(bytes2, length, bits);
            fft2.applyWeights(roots[primitiveDepth]);
            forwardTransform(fft2, roots);

            fft1.multiplyPointwise(fft2);
            inverseTransform(fft1, roots);
            fft1.removeWeights(roots[primitiveDepth]);

            return toBigInteger(sign, bits, fft1);

        }
        else {

            // Same depth - 2 and depth - 4 tables as the squaring split path; primRoots has
            // 3·2^(depth-2) = fftLength entries and serves as the weights.
            final int rootsDepth = 30 - leadingZeros;
            final int scaleDepth = 28 - leadingZeros;
            ComplexVector[] roots = getRoots(rootsDepth);
            ComplexVector primRoots = getRoots3(rootsDepth);
            ComplexVector scale = getRoots3(scaleDepth);

            ComplexVector fft1 = fromBytes(bytes1, fftLength, bits);
            fft1.applyWeights(primRoots);
            forwardSplit3(fft1, roots, scale);

            ComplexVector fft2 = fromBytes(bytes2, fftLength, bits);
            fft2.applyWeights(primRoots);
            forwardSplit3(fft2, roots, scale);

            fft1.multiplyPointwise(fft2);
            inverseSplit3(fft1, roots, scale);
            fft1.removeWeights(primRoots);

            return toBigInteger(sign, bits, fft1);
        }
    }
}
