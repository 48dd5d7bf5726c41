package AlriNor;

/**
 * A growable byte buffer with big-endian reads and writes.
 */
class ByteBuffer2 {
    protected byte[] data;
    protected int size = 0;
    protected int position = 0;

    public ByteBuffer2() {
        data = new byte[64];
    }

    public ByteBuffer2(byte data[]) {
        this.data = data;
        this.size = data.length;
    }

    public int getPayloadLength() {
        return size;
    }

    public byte[] toByteArray() {
        byte[] result = new byte[size];
        System.arraycopy(data, 0, result, 0, size);
        return result;
    }

    public void writeWord(int value) {
        writeSize(value >>> 24);
        writeSize(value >>> 16);
        writeSize(value >>> 8);
        writeSize(value);
    }

    public int readWord() {
        ensureAvailable(4);
        return (readSize() << 24) | (readSize() << 16) | (readSize() << 8) | readSize();
    }

    public void writeInt(int value) {
        writeWord(value);
    }

    public void writeSize(int value) {
        grow(1);
        data[position++] = (byte)value;
        if (position > size) size = position;
    }

    public int readSize() {
        ensureAvailable(1);
        return data[position++] & 0xff;
    }

    public void writeRaw(byte[] src, int offset, int length) {
        grow(length);
        System.arraycopy(src, offset, data, position, length);
        position += length;
        if (position > size) size = position;
    }

    public byte[] readRaw(int length) {
        ensureAvailable(length);
        byte[] result = new byte[length];
        System.arraycopy(data, position, result, 0, length);
        position += length;
        return result;
    }

    public void writeBytes(byte[] src) {
        writeWord(src.length);
        writeRaw(src, 0, src.length);
    }

    public byte[] readBytes() {
        return readRaw(readWord());
    }

    // an SSH string: its uint32 length, then its bytes
    public byte[] readBinaryString() {
        return readBytes();
    }

    // the bytes not read yet
    public int remaining() {
        return size - position;
    }

    public void ensureAvailable(int n) {
        if (position + n > size) {
            throw new IndexOutOfBoundsException("Not enough data in the buffer.");
        }
    }

    private void grow(int n) {
        if (position + n > data.length) {
            byte[] larger = new byte[Math.max(data.length * 2, position + n)];
            System.arraycopy(data, 0, larger, 0, size);
            data = larger;
        }
    }
}
