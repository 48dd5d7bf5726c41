package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that compresses the written data w/ ZLIB (DEFLATE) compression.
 */
public class ZlibOutputStream extends FilterOutput {

    /**
     * ZLIB header for deflate with a 32 KB window; 0x789C = 30876 = 31 * 996, as the header check
     * requires.
     */
    private static byte[] ZLIB_HEADER = { 0x78, (byte) 0x9c };

    private Adler32Checksum checksum = new Adler32Checksum();

    /**
     * Constructs an output stream filter for the specified output stream.
     * @param out the underlying output stream.
     */
    public ZlibOutputStream(OutputStream out) {
        super(out);
    }


    /**
     * Writes the given byte array to the underlying compression stream.
     * @param buffer A buffer.
     * @param start Starting position.
     * @param maxLength Maximum length.
     */
    @Override
    public void write(byte[] buffer, int start, int maxLength) throws IOException {

        super.write(buffer, start, maxLength);

        // The Adler-32 covers the uncompressed bytes as passed in, not the compressed output.
        checksum.update(buffer, start, maxLength);

    } // write()


    /**
     * Writes a ZLIB header.
     * @throws java.io.IOException
     */
    @Override
    protected void writeHeader() throws IOException {
        out.write(ZLIB_HEADER, 0, 2);
    } // writeHeader()


    /**
     * Writes a ZLIB trailer.
     * @throws java.io.IOException
     */
    @Override
    protected void writeTrailer() throws IOException {

        // The ZLIB trailer is the Adler-32 of all uncompressed data written.
        byte[] checksumBytes = checksum.getBytes();

        out.write(checksumBytes, 0, checksumBytes.length);

    } // writeTrailer()


}
