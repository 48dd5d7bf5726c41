package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import org.junit.Test;

/**
 * The compression jobs, checked against java.util.zip.
 */
public class CompressionTest {

  // words that repeat, with random bytes between them
  private static byte[] sample(int size) {
    Random random = new Random(size);
    String[] words = {"message ", "label ", "inbox ", "from: ", "subject ", "\r\n"};
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (out.size() < size) {
      if (random.nextInt(4) == 0) {
        out.write(random.nextInt(256));
      } else {
        byte[] word = words[random.nextInt(words.length)].getBytes();
        out.write(word, 0, word.length);
      }
    }
    return Arrays.copyOf(out.toByteArray(), size);
  }

  private static byte[] rawDeflate(byte[] data, int level) {
    java.util.zip.Deflater deflater = new java.util.zip.Deflater(level, true);
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    while (!deflater.finished()) {
      out.write(buf, 0, deflater.deflate(buf));
    }
    return out.toByteArray();
  }

  private static byte[] rawInflate(byte[] data) throws Exception {
    java.util.zip.Inflater inflater = new java.util.zip.Inflater(true);
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    while (!inflater.finished()) {
      int n = inflater.inflate(buf);
      assertFalse("stream ends early", n == 0 && inflater.needsInput() && !inflater.finished());
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  // our inflater, given its input in parts of 1000 bytes
  private static byte[] inflate(byte[] data) {
    Inflater inflater = new Inflater();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[777];
    int pos = 0;
    while (!inflater.finished()) {
      int count = inflater.inflate(buf, 0, buf.length);
      out.write(buf, 0, count);
      if (count == 0 && inflater.needsInput() && !inflater.finished()) {
        assertTrue("stream ends early", pos < data.length);
        int n = Math.min(1000, data.length - pos);
        inflater.setInput(data, pos, n);
        pos += n;
      }
    }
    return out.toByteArray();
  }

  // our deflater, given its input in parts of 16384 bytes
  private static byte[] deflate(byte[] data, int level) {
    return deflate(data, level, 16384);
  }

  private static byte[] deflate(byte[] data, int level, int part) {
    LzHashDeflater deflater = new LzHashDeflater();
    deflater.setLevel(level);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1000];
    int pos = 0;
    while (true) {
      int n = deflater.deflate(buf, 0, buf.length);
      out.write(buf, 0, n);
      if (n == 0 && deflater.needsInput()) {
        if (deflater.state == 2) {
          return out.toByteArray();
        }
        if (pos == data.length) {
          deflater.finish();
        } else {
          int count = Math.min(part, data.length - pos);
          deflater.setInput(data, pos, count);
          pos += count;
        }
      }
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[500];
    int n;
    while ((n = in.read(buf, 0, buf.length)) != -1) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private static byte[] zlib(byte[] data) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DeflaterOutputStream zip = new DeflaterOutputStream(out);
    zip.write(data);
    zip.close();
    return out.toByteArray();
  }

  @Test
  public void inflatesStoredFixedAndDynamicBlocks() throws Exception {
    byte[] small = "hello hello hello gmail".getBytes();
    byte[] large = sample(200000);
    for (int level = 0; level <= 9; level += 3) {
      assertArrayEquals(small, inflate(rawDeflate(small, level)));
      assertArrayEquals(large, inflate(rawDeflate(large, level)));
    }
    assertArrayEquals(new byte[0], inflate(rawDeflate(new byte[0], 6)));
  }

  @Test
  public void inflaterRejectsBadBlocks() {
    // block type 3
    Inflater inflater = new Inflater();
    inflater.setInput(new byte[] {0x07, 0}, 0, 2);
    try {
      inflater.inflate(new byte[10], 0, 10);
      fail();
    } catch (ClientException e) {
      assertEquals(101, e.getCode());
    }
    // stored block whose length and complement disagree
    inflater = new Inflater();
    inflater.setInput(new byte[] {0x01, 5, 0, 0, 0, 'a', 'b', 'c', 'd', 'e'}, 0, 10);
    try {
      inflater.inflate(new byte[10], 0, 10);
      fail();
    } catch (ClientException e) {
      assertEquals(101, e.getCode());
    }
    try {
      new Inflater().inflate(new byte[10], 0, 0);
      fail();
    } catch (ClientException e) {
      assertEquals(199, e.getCode());
    }
  }

  @Test
  public void readsZlibStreams() throws Exception {
    byte[] data = sample(100000);
    ZlibInputStream in = new ZlibInputStream(new ByteArrayInputStream(zlib(data)));
    assertArrayEquals(data, readAll(in));
    assertEquals(-1, in.read());

    in = new ZlibInputStream(new ByteArrayInputStream(zlib("ab".getBytes())));
    assertEquals('a', in.read());
    assertEquals('b', in.read());
    assertEquals(-1, in.read());
  }

  @Test
  public void zlibHeaderIsChecked() throws Exception {
    String[] expected = {"Unsupported compression algorithm, or stream is not in zlib format.",
        "Unsupported LZ77 window size.", "Dictionaries are not supported.", "FCHECK value is incorrect.",
        "The ZLIB header is invalid."};
    byte[][] headers = {{0x79, (byte) 0x9c}, {(byte) 0x88, 0x1c}, {0x78, (byte) 0xbb}, {0x78, (byte) 0x9d}, {0x78}};
    for (int i = 0; i < headers.length; i++) {
      try {
        new ZlibInputStream(new ByteArrayInputStream(headers[i]));
        fail(expected[i]);
      } catch (IOException e) {
        assertEquals(expected[i], e.getMessage());
      }
    }
  }

  @Test
  public void zlibTrailerIsChecked() throws Exception {
    byte[] stream = zlib(sample(5000));
    stream[stream.length - 1] ^= 1;
    try {
      readAll(new ZlibInputStream(new ByteArrayInputStream(stream)));
      fail();
    } catch (CryptoException e) {
      assertEquals(127, e.getCode());
    }
    // trailer cut short, and data cut short
    for (int cut = 2; cut <= 200; cut += 198) {
      stream = zlib(sample(5000));
      try {
        readAll(new ZlibInputStream(new ByteArrayInputStream(Arrays.copyOf(stream, stream.length - cut))));
        fail();
      } catch (ClientException e) {
        assertEquals(150, e.getCode());
      }
    }
  }

  @Test
  public void writesZlibStreams() throws Exception {
    byte[] data = sample(150000);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ZlibOutputStream zlib = new ZlibOutputStream(out);
    zlib.write(data, 0, 10);
    zlib.write(data[10]);
    zlib.write(data, 11, data.length - 11);
    zlib.close();
    byte[] stream = out.toByteArray();
    assertEquals(0x78, stream[0]);
    assertEquals((byte) 0x9c, stream[1]);
    assertTrue(stream.length < data.length / 2);
    assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(stream))));
    assertArrayEquals(data, readAll(new ZlibInputStream(new ByteArrayInputStream(stream))));

    out = new ByteArrayOutputStream();
    new ZlibOutputStream(out).close();
    assertArrayEquals(new byte[0], readAll(new InflaterInputStream(new ByteArrayInputStream(out.toByteArray()))));
  }

  @Test
  public void writesGzipStreams() throws Exception {
    byte[] data = sample(80000);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    GzipWriter gzip = new GzipWriter(out, "", new ByteSink() {
      public void write(byte[] bytes, int offset, int length) {
        heard.write(bytes, offset, length);
      }
    });
    gzip.setComment("mail");
    gzip.setModifiedTime(0x12345678000L);
    gzip.write(data, 0, data.length);
    gzip.close();
    byte[] stream = out.toByteArray();
    assertArrayEquals(stream, heard.toByteArray());
    assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(stream))));
    // flags: FCOMMENT only; mtime in seconds, little-endian; OS 0xFF; the comment, zero-terminated
    assertEquals(0x10, stream[3]);
    long seconds = 0x12345678000L / 1000;
    for (int i = 0; i < 4; i++) {
      assertEquals((byte) (seconds >> (8 * i)), stream[4 + i]);
    }
    assertEquals((byte) 0xff, stream[9]);
    assertEquals("mail\0", new String(stream, 10, 5));

    out = new ByteArrayOutputStream();
    gzip = new GzipWriter(out);
    gzip.write(data, 0, 100);
    gzip.close();
    stream = out.toByteArray();
    assertEquals(0, stream[3]);
    assertArrayEquals(Arrays.copyOf(data, 100), readAll(new GZIPInputStream(new ByteArrayInputStream(stream))));
  }

  @Test
  public void deflatesWithHashChainsAndDynamicBlocks() throws Exception {
    byte[] data = sample(300000);
    for (int level = 1; level <= 6; level++) {
      byte[] deflated = deflate(data, level);
      assertTrue(deflated.length < data.length / 2);
      assertArrayEquals(data, rawInflate(deflated));
      assertArrayEquals(data, inflate(deflated));
    }
    // parts larger than the room left in the window after it slides
    assertArrayEquals(data, rawInflate(deflate(data, 6, 40000)));
    byte[] same = new byte[100000];
    Arrays.fill(same, (byte) 'x');
    byte[] deflated = deflate(same, 6);
    assertTrue(deflated.length < 1000);
    assertArrayEquals(same, rawInflate(deflated));
    assertArrayEquals(new byte[0], rawInflate(deflate(new byte[0], 6)));
    assertArrayEquals(new byte[] {7}, rawInflate(deflate(new byte[] {7}, 6)));
  }

  @Test
  public void adler32MatchesTheJdk() {
    byte[] data = sample(70000);
    Adler32Checksum adler = new Adler32Checksum();
    adler.update(data, 0, 1000);
    adler.update(data, 1000, data.length - 1000);
    java.util.zip.Adler32 reference = new java.util.zip.Adler32();
    reference.update(data);
    assertEquals(reference.getValue(), adler.getValue());
    long value = reference.getValue();
    assertArrayEquals(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value},
        adler.getBytes());
  }

  @Test
  public void huffmanCodesDecodeWhatTheyEncode() {
    // frequencies that would give codes of 16 bits and more without the length limit
    HuffmanTree2 tree = new HuffmanTree2(30, 15);
    int a = 1;
    int b = 1;
    for (int i = 0; i < 22; i++) {
      tree.freqs[i] = (short) Math.min(a, 30000);
      int c = a + b;
      a = b;
      b = c;
    }
    tree.buildTree();
    tree.buildCodes();
    for (int i = 0; i < 22; i++) {
      assertTrue(tree.lengths[i] > 0 && tree.lengths[i] <= 15);
    }

    BitOutput out = new BitOutput();
    tree.setOutput(out);
    int[] symbols = {0, 21, 5, 20, 0, 13, 1, 19};
    for (int i = 0; i < symbols.length; i++) {
      tree.writeSymbol(symbols[i]);
    }
    out.alignToByte();
    byte[] bytes = new byte[100];
    int n = out.read(bytes, 0, bytes.length);

    BitReader in = new BitReader();
    in.setInput(bytes, 0, n);
    HuffmanTable table = new HuffmanTable(tree.lengths);
    for (int i = 0; i < symbols.length; i++) {
      assertEquals(symbols[i], table.decodeSymbol(in));
    }

    // fixed literal code of 'A': 8 bits 0x30 + 0x41
    BitOutput fixed = new BitOutput();
    fixed.writeBits(BitUtils.reverse(0x71 << 8), 8);
    fixed.alignToByte();
    BitInput input = new BitInput();
    input.setInput(bytes, 0, fixed.read(bytes, 0, 1));
    assertEquals('A', HuffmanTree.fixedLiteral().decode(input));
  }

  @Test
  public void badHuffmanInputIsRefused() {
    try {
      new HuffmanTable(new byte[] {1, 2});
      fail();
    } catch (CryptoException e) {
      assertEquals(101, e.getCode());
    }
    // three codes of one bit
    try {
      new HuffmanTable(new byte[] {1, 1, 1});
      fail();
    } catch (CryptoException e) {
      assertEquals(101, e.getCode());
    }
    try {
      new HuffmanHeap(new short[] {0, 4, 0}, 3);
      fail();
    } catch (ClientException e) {
      assertEquals(132, e.getCode());
    }
    // symbol 16 (repeat the last length) before any length
    BitOutput out = new BitOutput();
    out.writeBits(0, 5);
    out.writeBits(0, 5);
    out.writeBits(0, 4);
    out.writeBits(1, 3); // code length of symbol 16
    out.writeBits(1, 3); // of 17
    out.writeBits(0, 3); // of 18
    out.writeBits(0, 3); // of 0
    out.writeBits(0, 7);
    out.alignToByte();
    byte[] bytes = new byte[10];
    BitInput input = new BitInput();
    input.setInput(bytes, 0, out.read(bytes, 0, 10));
    try {
      new DynamicTables().readTables(input);
      fail();
    } catch (ClientException e) {
      assertEquals(101, e.getCode());
    }
  }

  @Test
  public void slidingWindowCopiesMatchesAndWraps() {
    SlidingWindow3 window = new SlidingWindow3(8);
    window.writeByte('a');
    window.writeByte('b');
    window.copyMatch(5, 2);
    assertEquals(7, window.getFilledCount());
    assertEquals(1, window.getFreeSpace());
    byte[] buf = new byte[10];
    assertEquals(3, window.copyTo(buf, 0, 3));
    assertEquals(4, window.copyTo(buf, 3, 10));
    assertEquals("abababa", new String(buf, 0, 7));

    // past the end of the buffer: the match wraps around
    window.writeByte('c');
    window.copyMatch(6, 3);
    assertEquals(7, window.copyTo(buf, 0, 10));
    assertEquals("cbacbac", new String(buf, 0, 7));

    BitInput source = new BitInput();
    source.setInput("0123456789".getBytes(), 0, 10);
    assertEquals(8, window.fillFrom(source, 10));
    assertEquals(0, window.getFreeSpace());
    assertEquals(8, window.copyTo(buf, 0, 10));
    assertEquals("01234567", new String(buf, 0, 8));
    assertEquals(2, source.available());
  }

  @Test
  public void bitStreams() throws IOException {
    BitOutput out = new BitOutput();
    assertTrue(out.isFlushed());
    out.writeBits(5, 3);
    out.writeBits(0x1ff, 9);
    assertEquals(4, out.pendingBits);
    out.alignToByte();
    byte[] bytes = new byte[4];
    assertEquals(2, out.read(bytes, 0, 4));
    assertEquals((byte) 0xfd, bytes[0]);
    assertEquals(0x0f, bytes[1]);
    assertTrue(out.isFlushed());

    final BitInput bits = new BitInput();
    final byte[][] parts = {{1, 2, 3}, {4, 5}};
    final int[] next = {0};
    BitInputStream in = new BitInputStream(bits, new BitDecoder() {
      public void refill() {
        if (next[0] < parts.length) {
          byte[] part = parts[next[0]++];
          bits.setInput(part, 0, part.length);
        }
      }
    });
    for (int i = 1; i <= 5; i++) {
      assertEquals(i, in.read());
    }
    assertEquals(-1, in.read());
  }

  @Test
  public void subAllocatorHandsOutAndTakesBackUnits() {
    OptimalEncoder allocator = new OptimalEncoder(new Storage());
    assertTrue(allocator.allocate(1));
    allocator.resetState();
    assertEquals(0, allocator.estimatedSize());

    BufferPointer one = allocator.takeFromBin(1);
    BufferPointer six = allocator.takeFromBin(5);
    assertEquals(one.offset + 12, six.offset);
    assertEquals(7 * 12, allocator.estimatedSize());
    allocator.freeBlock(six, 5);
    assertEquals(12, allocator.estimatedSize());
    assertEquals(six.offset, allocator.takeFromBin(6).offset);

    // contexts come from the top
    BufferPointer context = allocator.takeFree();
    assertEquals(allocator.highPos.offset, context.offset);
    assertEquals(8 * 12, allocator.estimatedSize());

    // one unit grows to two: moved, data and all
    one.buffer.putInt(one.offset, 4711);
    BufferPointer two = allocator.extend(one, 1);
    assertEquals(4711, two.buffer.getInt(two.offset));
    assertEquals(9 * 12, allocator.estimatedSize());

    // six units shrink to two in place; the rest is free
    BufferPointer shrunk = allocator.merge(six, 6, 2);
    assertEquals(six.offset, shrunk.offset);
    assertEquals(5 * 12, allocator.estimatedSize());
  }

  @Test
  public void subAllocatorJoinsFreeBlocksWhenFull() {
    OptimalEncoder allocator = new OptimalEncoder(new Storage());
    allocator.allocate(1);
    allocator.resetState();
    ArrayList units = new ArrayList();
    while (allocator.lowPos.address() < allocator.highPos.address()) {
      units.add(allocator.takeFromBin(1));
    }
    long used = allocator.estimatedSize();
    for (int i = 10; i < 14; i++) {
      allocator.freeBlock((BufferPointer) units.get(i), 1);
    }
    assertEquals(used - 4 * 12, allocator.estimatedSize());
    // four free neighbours make the one block of four units
    BufferPointer four = allocator.takeFromBin(4);
    assertEquals(((BufferPointer) units.get(10)).offset, four.offset);
    assertEquals(used, allocator.estimatedSize());

    // with no free unit left, units come from the text area, each its own
    int unitsStart = allocator.endPos.offset;
    BufferPointer first = allocator.takeFromBin(1);
    BufferPointer second = allocator.takeFromBin(1);
    assertEquals(unitsStart - 12, first.offset);
    assertEquals(unitsStart - 24, second.offset);
    assertEquals(used + 24, allocator.estimatedSize());

    // a unit freed at the start of the units goes back to the text area
    allocator.release(second);
    assertEquals(unitsStart - 12, allocator.endPos.offset);
    assertEquals(used + 12, allocator.estimatedSize());

    // a free unit at the start is taken back too
    allocator.freeBlock(first, 1);
    assertEquals(1, allocator.bins[0].count());
    allocator.defragment();
    assertEquals(unitsStart, allocator.endPos.offset);
    assertEquals(0, allocator.bins[0].count());
    assertEquals(used, allocator.estimatedSize());

    // a unit low in the units moves up into a free one
    BufferPointer high = (BufferPointer) units.get(5000);
    allocator.freeBlock(high, 1);
    BufferPointer low = (BufferPointer) units.get(1);
    low.buffer.putInt(low.offset + 4, 42);
    BufferPointer moved = allocator.shrink(low, 1);
    assertEquals(high.offset, moved.offset);
    assertEquals(42, moved.buffer.getInt(moved.offset + 4));
    assertEquals(1, allocator.bins[0].count());
  }
}
