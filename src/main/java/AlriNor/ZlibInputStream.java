/*
 * Decompresses a zlib stream: checks the two-byte header, inflates through the base class, keeps
 * an Adler-32 of the decompressed bytes and, when the base class calls verifyChecksum, compares it
 * with the four-byte trailer. With dataStream false, the header is read on the first read instead.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends InflaterStreamBase {

  private static int checksumLength = 4;

  private boolean headerRead = false;

  private Adler32Checksum adler = new Adler32Checksum();

  public ZlibInputStream(InputStream stream) throws IOException {
    this(stream, true);
  }

  /**
   * @param stream InputStream
   * @param dataStream boolean whether the zlib header is read right away
   * @throws IOException
   */
  public ZlibInputStream(InputStream stream, boolean dataStream) throws
      IOException {
    super(stream, new InflateEngine(), 4096);

    if (dataStream) {
      // read the zlib stream header.
      readHeader();
    }
  }

  /**
   * Reads the header.
   *
   * @throws IOException
   */
  private void readHeader() throws IOException {
    int data = source.read();

    // Hitting the end of the stream before either header byte counts as an invalid header.
    if (data == -1) {
      throw new IOException("The ZLIB header is invalid.");
    }

    int data2 = source.read();

    if (data2 == -1) {
      throw new IOException("The ZLIB header is invalid.");
    }

    // the low 4 bits must be "8", which defines the deflate compression.

    if ( (data & 15) != 8) {
      throw new IOException(
          "Unsupported compression algorithm, or stream is not in zlib format.");
    }
    else if (data > 127) {
      // A first byte above 127 has a window field over 7, which means a window larger than 32 KiB.
      throw new IOException("Unsupported LZ77 window size.");
    }
    else if ( (data2 & 32) == 32) {
      // Bit 5 of the second byte is the preset-dictionary flag.
      throw new IOException("Dictionaries are not supported.");
    }
    else if ( ( ( ( (data << 8) + data2)) % 31) != 0) {
      // The two bytes read as a big-endian number must be a multiple of 31; for 0x78 0x9C, 30876 =
      // 31 × 996 passes.
      throw new IOException("FCHECK value is incorrect.");
    }

    // The header bytes are counted in totalIn and headerRead is set so that read does not parse
    // the header again.
    totalIn += 2;
    headerRead = true;
  }

  @Override
  public int read(byte[] buffer, int offset, int number) throws IOException {
    if (!headerRead) {
      readHeader();
    }

    int result = super.read(buffer, offset, number);

    // Only bytes actually returned update the checksum; the -1 at end of stream adds nothing.
    if (result > 0) {
      adler.update(buffer, offset, result);
    }
    return result;
  }

  @Override
  protected void verifyChecksum() throws IOException {
    // read the Adler-32 checksum.

    byte[] expected = readTrailer(checksumLength);

    byte[] hash = adler.getBytes();

    // Any differing byte between the trailer and the running checksum throws error 127.
    for (int i = 0; i < expected.length; i++) {
      if (expected[i] != hash[i]) {
        throw new CryptoException(127,
                                  "The Adler-32 checksum is incorrect.");
      }
    }
  }
}
