/*
 * Computes SHA-256 by collecting input into 64-byte blocks. update copies bytes into buffer and
 * counts bits, and calls processBlock each time the buffer fills. finish pads the tail with the
 * bit length and writes the eight state words out big-endian as 32 bytes. finish leaves the final
 * state in place, so reset must run before a new message is hashed.
 */
package AlriNor;

/**
 * Implementation of the SHA-256 message digest.
 */
public class Sha256Digest extends DigestEngine {
    /**
     * The round constants K for SHA-256.
     */
    public static final int[] ROUND_CONSTANTS = new int[]{
            0x428A2F98, 0x71374491, 0xB5C0FBCF, 0xE9B5DBA5,
            0x3956C25B, 0x59F111F1, 0x923F82A4, 0xAB1C5ED5,
            0xD807AA98, 0x12835B01, 0x243185BE, 0x550C7DC3,
            0x72BE5D74, 0x80DEB1FE, 0x9BDC06A7, 0xC19BF174,
            0xE49B69C1, 0xEFBE4786, 0x0FC19DC6, 0x240CA1CC,
            0x2DE92C6F, 0x4A7484AA, 0x5CB0A9DC, 0x76F988DA,
            0x983E5152, 0xA831C66D, 0xB00327C8, 0xBF597FC7,
            0xC6E00BF3, 0xD5A79147, 0x06CA6351, 0x14292967,
            0x27B70A85, 0x2E1B2138, 0x4D2C6DFC, 0x53380D13,
            0x650A7354, 0x766A0ABB, 0x81C2C92E, 0x92722C85,
            0xA2BFE8A1, 0xA81A664B, 0xC24B8B70, 0xC76C51A3,
            0xD192E819, 0xD6990624, 0xF40E3585, 0x106AA070,
            0x19A4C116, 0x1E376C08, 0x2748774C, 0x34B0BCB5,
            0x391C0CB3, 0x4ED8AA4A, 0x5B9CCA4F, 0x682E6FF3,
            0x748F82EE, 0x78A5636F, 0x84C87814, 0x8CC70208,
            0x90BEFFFA, 0xA4506CEB, 0xBEF9A3F7, 0xC67178F2
    };

    /**
     * The current hash state.
     */
    protected int[] hashState = new int[8];

    /**
     * Number of bytes waiting in buffer, 0 to 63 between calls; processBlock sets it back to 0.
     */
    private int bufferOffset = 0;

    private byte[] buffer = new byte[64];

    /**
     * countHigh and countLow together hold the 64-bit count of message bits, with countHigh as the
     * high word.
     */
    private int countHigh = 0;

    private int countLow = 0;

    /**
     * Set once padding has run, so later finish calls rebuild the same digest without padding
     * again.
     */
    private boolean finished = false;

    /**
     * Set when the bit count wraps past 2^64; update then ignores any further input.
     */
    private boolean closed = false;

    public Sha256Digest() {
        // Size in bits; finish divides it by 8 to get a 32-byte result.
        digestSize = 256;
        try {
            reset();
        } catch (Exception e) {
        }
    }

    /**
     * Copies into dst's own arrays, so the two digests share no state afterwards.
     */
    protected void copyTo(Sha256Digest dst) {
        for (int i = 0; i < hashState.length; i++) {
            dst.hashState[i] = hashState[i];
        }

        dst.bufferOffset = bufferOffset;
        for (int i = 0; i < buffer.length; i++) {
            dst.buffer[i] = buffer[i];
        }

        dst.countHigh = countHigh;
        dst.countLow = countLow;
        dst.finished = finished;
        dst.closed = closed;
    }

    /**
     * Clone this hash object.
     *
     * @return A clone of this hash object
     * @see java.lang.Cloneable
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException {
        Sha256Digest s = new Sha256Digest();
        copyTo(s);
        return s;
    }

    /**
     * Reset the hash to its initial state.
     */
    @Override
    public void reset()
        throws HashException {
        this.countLow = 0;
        this.countHigh = 0;
        this.bufferOffset = 0;

        // Initialise hash values

        hashState[0] = 0x6A09E667;
        hashState[1] = 0xBB67AE85;
        hashState[2] = 0x3C6EF372;
        hashState[3] = 0xA54FF53A;
        hashState[4] = 0x510E527F;
        hashState[5] = 0x9B05688C;
        hashState[6] = 0x1F83D9AB;
        hashState[7] = 0x5BE0CD19;

        finished = false;
        closed = false;
    }

    /**
     * Rotate the given value around right i number of times.
     *
     * @param value The value to be rotated.
     * @param i     The number of times to be rotated.
     */
    private int rotateRight(int value, int i) {
        // i must be between 1 and 31; every caller passes a constant in that range.
        return (value >>> i) | (value << (32 - i));
    }

    /**
     * Computes the initialized hash and returns the bytes.
     *
     * @return The hash in a byte array
     */
    @Override
    protected byte[] finish() {
        if (!finished) {
            padBuffer();

            // Clears the buffered tail and the counts after padding, but keeps the hash state so
            // the digest can be rebuilt later.
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }

            countLow = 0;
            countHigh = 0;
            finished = true;
        }

        digestValue = new byte[digestSize / 8];
        for (int i = 0; i < this.digestValue.length; i++) {
            // Byte i comes from word i / 4, most significant byte first; for i = 5 that is word 1
            // shifted right by (3 - 1) * 8 = 16.
            this.digestValue[i] =
                (byte) (hashState[i >>> 2] >>> ((3 - (i & 3)) << 3));
        }

        return this.digestValue;
    }

    /**
     * Updates this digest with the given section of the given data.
     *
     * @param data   The byte array
     * @param offset What offset to start at
     * @param length The length of the section
     */
    @Override
    protected void update(byte[] data, int offset, int length) {
        if (data == null) {
            throw new NullParameterException("data");
        }

        while ((length > 0) && (!closed)) {
            length--;
            buffer[bufferOffset++] = data[offset++];

            // Counts bits, so each byte adds 8; when countLow wraps to 0, the carry goes into
            // countHigh.
            countLow += 8;
            if (countLow == 0) {
                countHigh++;
                if (countHigh == 0) {
                    closed = true;
                }
            }

            // A full buffer is compressed at once, so bufferOffset never reaches 64 at the top of
            // the loop.
            if (bufferOffset == 64) {
                processBlock();
            }
        }
    }

    private void processBlock() {
        // 1. prepare the message schedule
        int[] w = new int[64];
        for (int i = 0; i < 16; i++) {
            // The masks remove the sign extension of Java bytes; byte 0x80 (-128) shifted left 24
            // and masked gives 0x80000000.
            w[i] = (buffer[i * 4] << 24) & 0xFF000000;
            w[i] |= (buffer[i * 4 + 1] << 16) & 0x00FF0000;
            w[i] |= (buffer[i * 4 + 2] << 8) & 0x0000FF00;
            w[i] |= (buffer[i * 4 + 3]) & 0x000000FF;
        }

        // Extends the schedule to 64 words, each built from the small sigma functions of w[i-15]
        // and w[i-2].
        for (int i = 16; i < 64; i++) {
            int a = rotateRight(w[i - 15], 7);
            int b = rotateRight(w[i - 15], 18);
            int c = w[i - 15] >>> 3;
            int s0 = a ^ b ^ c;

            a = rotateRight(w[i - 2], 17);
            b = rotateRight(w[i - 2], 19);
            c = w[i - 2] >>> 10;
            int s1 = a ^ b ^ c;

            w[i] = w[i - 16] + s0 + w[i - 7] + s1;
        }

        // 2. initialize the state
        int a = hashState[0];
        int b = hashState[1];
        int c = hashState[2];
        int d = hashState[3];
        int e = hashState[4];
        int f = hashState[5];
        int g = hashState[6];
        int h = hashState[7];

        // 3. run block operations
        for (int i = 0; i < 64; i++) {
            int s1;
            int ch;
            int temp1;
            int temp2;
            int s0;
            int maj;

            // temp1 is Sigma0(a) plus Maj, and temp2 is h plus Sigma1(e), Ch, the round constant
            // and the schedule word; every sum wraps mod 2^32 through int overflow.
            s0 = rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22);
            maj = (a & b) ^ (a & c) ^ (b & c);
            temp1 = s0 + maj;

            s1 = rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25);
            ch = (e & f) ^ ((~e) & g);
            temp2 = h + s1 + ch + ROUND_CONSTANTS[i] + w[i];

            // Shifts the working variables down one place, with e and a taking the new sums.
            h = g;
            g = f;
            f = e;
            e = d + temp2;
            d = c;
            c = b;
            b = a;
            a = temp2 + temp1;
        }

        // 4. output
        hashState[0] += a;
        // Adds this block's result into the running state, wrapping mod 2^32.
        hashState[1] += b;
        hashState[2] += c;
        hashState[3] += d;
        hashState[4] += e;
        hashState[5] += f;
        hashState[6] += g;
        hashState[7] += h;

        // 5. reset the buffer offset
        bufferOffset = 0;
    }

    private void padBuffer() {
        // Past offset 55 there is no room for the 0x80 byte plus 8 length bytes, so padding spills
        // into an extra block; 60 buffered bytes give two final blocks.
        if (bufferOffset > 55) {
            buffer[bufferOffset++] = (byte) 0x80;

            while (bufferOffset < 64) {
                buffer[bufferOffset++] = (byte) 0x00;
            }

            processBlock();

            // processBlock has reset the offset to 0, so this zero-fills bytes 0 to 55 of the
            // second block.
            while (bufferOffset < 56) {
                buffer[bufferOffset++] = (byte) 0x00;
            }
        } else {
            // For the 3-byte message abc, 0x80 goes at offset 3, zeros run through offset 55, and
            // the bit length 24 lands in the last byte.
            buffer[bufferOffset++] = (byte) 0x80;

            while (bufferOffset < 56) {
                buffer[bufferOffset++] = (byte) 0x00;
            }
        }

        // The bit length is written big-endian in the last 8 bytes, high word first.
        buffer[56] = (byte) (countHigh >>> 24);
        buffer[57] = (byte) (countHigh >>> 16);
        buffer[58] = (byte) (countHigh >>> 8);
        buffer[59] = (byte) (countHigh);

        buffer[60] = (byte) (countLow >>> 24);
        buffer[61] = (byte) (countLow >>> 16);
        buffer[62] = (byte) (countLow >>> 8);
        buffer[63] = (byte) (countLow);

        processBlock();
    }
}
