package AlriNor;

class LengthPrefixedBuffer extends ByteBuffer2 {
    public LengthPrefixedBuffer() {
        /* Reserve space for the header. */
        writeWord(0);
        // Four header words are reserved up front, matching the 16 that getPayloadLength
        // subtracts.
        writeWord(0);
        writeWord(0);
        writeWord(0);
    }

    public LengthPrefixedBuffer(byte data[]) {
        super(data);
        /* Skip the header. */
        readWord();
        // Skips the same four header words, so reading starts at the payload.
        readWord();
        readWord();
        readWord();
    }

    /*
      Payload length without the header.
    */
    @Override
    public int getPayloadLength() {
        return size - 16;
    }

    public boolean hasRemaining() {
        return ( position < size );
    }

    @Override
    public void writeBytes(byte[] data) {
        // The length prefix holds at most 255, and longer data is rejected before anything is
        // written.
        if (data.length > 0xff) {
            throw new IllegalArgumentException("Data too long for length prefix: " + data.length);
        }
        writeSize(data.length&0xff);
        writeRaw(data, 0, data.length);
    }

    @Override
    public byte[] readBytes() {
        return readRaw(readSize()&0xff);
    }

    /*
     * Writes a tag followed by a length-prefixed portion of data.
     */
    public void writeTaggedBytes(int tag, byte[] data) {
        // Tag and length are written as ints, so this form has no 255-byte limit.
        writeInt(tag);
        writeInt(data.length);
        writeRaw(data, 0, data.length);
    }

    /*
     * Skips forward by the specified number of bytes.
     */
    public void skipBytes(int n) {
        // Availability is checked before the position moves.
        ensureAvailable(n);
        position += n;
    }
}
