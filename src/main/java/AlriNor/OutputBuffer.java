package AlriNor;

import java.io.ByteArrayOutputStream;

/**
 * A growing buffer of bytes; numbers are written little-endian.
 */
class OutputBuffer extends ByteArrayOutputStream {
    void writeByte(int b) {
        write(b);
    }

    void writeShort(int v) {
        write(v);
        write(v >> 8);
    }

    void writeInt(int v) {
        writeShort(v);
        writeShort(v >> 16);
    }

    void writeLong(long v) {
        writeInt((int)v);
        writeInt((int)(v >> 32));
    }

    /** The characters as UTF-16LE. */
    void writeChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            writeShort(s.charAt(i));
        }
    }
}
