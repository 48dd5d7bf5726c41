package AlriNor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Frames the deflate stream as gzip: a header, then the compressed data, then a trailer holding
 * the CRC-32 and the input length.
 */
class GzipWriter extends DeflatingOutputStream {

    /**
     * gzip magic bytes: 0x1f 0x8b
     */
    private static byte[] HEADER = { (byte) 0x1f, (byte) 0x8b };

    /**
     * Sets the time to be used in the header of gzip compressed data.
     * @param modifiedTime the modification time in milliseconds.
     */
    void setModifiedTime(long modifiedTime) {
        // The header stores whole seconds, so 1,500 ms becomes 1.
        this.modifiedTime = modifiedTime / 1000;
    }

    /**
     * Zero means unset, and writeHeader then stamps the current time.
     */
    long modifiedTime = 0L;
    private String fileName = "";

    public void setComment(String comment) {
        this.comment = comment;
    }

    private String comment = "";

    private Crc32 crc = new Crc32();
    long totalIn;

    /**
     * Creates a new writer instance.
     * @param os The output stream.
     * @param fileName Ignored.
     * @param listener Listener passed to the underlying stream; may be null.
     */
    GzipWriter(OutputStream os, String fileName, ByteSink listener) {
        sink = new ListenerOutputStream(os, listener);
        deflater = new DeflateEngine(sink);
        finished = false;
        totalIn = 0;
    }

    public GzipWriter(OutputStream os) {
        this(os, "", null);
    }

    @Override
    protected void writeHeader() throws IOException {
        // header
        sink.writeBytes(HEADER, 0, 2);

        // compression method
        sink.writeByte(8);

        // flags
        int flags = 0;
        if (fileName.length() > 0) {
            // Flag bit 0x08 announces a file name and 0x10 a comment, each written null-terminated
            // at the end of the header.
            flags |= 8;
        }
        if (comment.length() > 0) {
            flags |= 0x10;
        }
        sink.writeByte(flags);

        // 4 byte timestamp
        if (modifiedTime == 0L) {
            Date date = new Date();
            setModifiedTime(date.getTime());
        }
        writeInt((int) modifiedTime);

        // XFL: extra flags
        sink.writeByte(0);

        // OS type flag
        sink.writeByte(0xff);

        if (comment.length() > 0) {
            byte[] cbytes = TextUtil.toBytes(comment);
            sink.writeBytes(cbytes, 0, cbytes.length);
            // null for termination.
            sink.writeByte(0);
        }

        // write file name if present
        if (fileName.length() > 0) {
            byte[] nameBytes = TextUtil.toBytes(fileName);
            sink.writeBytes(nameBytes, 0, nameBytes.length);
            // null for termination.
            sink.writeByte(0);
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        super.write(bytes, offset, length);
        // The CRC and count cover the uncompressed input, as the trailer requires.
        crc.update(bytes, offset, length);
        totalIn += length;
    }

    @Override
    protected void writeTrailer() throws IOException {
        writeInt((int) crc.getValue());
        // Only the low 32 bits are kept, as gzip stores the input size modulo 2^32. For example,
        // 2^32 + 10 bytes is stored as 10.
        writeInt((int) totalIn);
    }

}
