package AlriNor;

/**
 * Three-key stream generator: next() yields the next stream byte, feed() advances the keys with a byte.
 */
class PseudoRandom {
    private int state = 0x12345678;
    private int counter = 0x23456789;
    private int accumulator = 0x34567890;

    public PseudoRandom() {
    }

    /**
     * Reads only the low 16 bits of accumulator and changes no state, so repeated calls without
     * feed() return the same byte.
     */
    public byte next() {
        int tmp = accumulator & 0xFFFF;
        tmp |= 2;
        return (byte)((tmp * (tmp ^ 1)) >> 8);
    }

    public void feed(byte value) {
        state =Crc32.update(state, value);

        counter = (counter + (state & 0xFF));
        counter = (counter * 0x08088405) + 1;

        accumulator = Crc32.update(accumulator,
                (byte)(counter >> 24));
    }
}
