package AlriNor;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;

public class BufferJobsTest {

  @Test
  public void queuedPropertiesAreWrittenOnFlush() {
    final Hashtable written = new Hashtable();
    BatchedPropertyWriter writer = new BatchedPropertyWriter(new PropertyTarget() {
      public void setProperty(String name, String value) {
        written.put(name, value);
      }
    }, this);
    writer.queue("User", "ann");
    writer.queue("Port", "993");
    assertFalse(writer.isIdle());
    assertTrue(written.isEmpty());
    writer.flush();
    assertTrue(writer.isIdle());
    assertEquals("ann", written.get("User"));
    assertEquals("993", written.get("Port"));
  }

  @Test
  public void codePagesMapToCharsets() {
    assertEquals("KOI8-R", CodePageCharsets.getCharsetForCodePage(1049).name());
    assertEquals("GB2312", CodePageCharsets.getCharsetForCodePage(2052).name());
    assertNull(CodePageCharsets.getCharsetForCodePage(1279));
  }

  @Test
  public void lengthPrefixedFieldsFollowTheHeader() {
    LengthPrefixedBuffer out = new LengthPrefixedBuffer();
    out.writeBytes(new byte[] {7, 8, 9});
    out.writeTaggedBytes(5, new byte[] {1});
    assertEquals(4 + 9, out.getPayloadLength());

    LengthPrefixedBuffer in = new LengthPrefixedBuffer(out.toByteArray());
    assertTrue(Arrays.equals(new byte[] {7, 8, 9}, in.readBytes()));
    assertEquals(5, in.readWord());
    in.skipBytes(4);
    assertEquals(1, in.readSize());
    assertFalse(in.hasRemaining());
    try {
      in.skipBytes(1);
      fail();
    } catch (IndexOutOfBoundsException ex) {
    }
    // a length that does not fit in the one-byte prefix
    try {
      out.writeBytes(new byte[300]);
      fail();
    } catch (IllegalArgumentException ex) {
    }
  }

  @Test
  public void mysqlPacketsCarryLengthEncodedValues() throws IOException {
    BinaryWriter w = new BinaryWriter();
    w.writeVarLong(250);
    w.writeVarLong(300);
    w.writeString("hé", 1033);
    w.writeTerminatedString("x", 1033);
    w.writeNull();
    byte[] packet = w.toPacket((byte)3);
    byte[] expected = {10, 0, 0, 3, (byte)250, (byte)0xFC, 44, 1, 2, 'h', (byte)0xE9, 'x', 0, (byte)0xFB};
    assertTrue(Arrays.toString(packet), Arrays.equals(expected, packet));
    try {
      w.writeVarLong(-1);
      fail();
    } catch (IOException ex) {
      assertEquals("Cannot write bytes to the stream.", ex.getMessage());
    }
    try {
      w.writeString("x", 1279);
      fail();
    } catch (IOException ex) {
    }
  }

  @Test
  public void intStackGrowsPastItsCapacity() {
    IntStack stack = new IntStack();
    for (int i = 0; i < 40; i++) {
      stack.push(i);
    }
    assertEquals(40, stack.size());
    assertEquals(39, stack.pop());
    assertEquals(38, stack.peek());
  }

  @Test
  public void iteratorCursorWalksItsValues() {
    IteratorCursor cursor = new IteratorCursor(Arrays.asList(new Object[] {"a", "b"}).iterator());
    assertTrue(cursor.isEmpty());
    assertTrue(cursor.moveNext());
    assertEquals("a", cursor.getValue());
    assertFalse(cursor.isEmpty());
    assertTrue(cursor.moveNext());
    assertFalse(cursor.moveNext());
    assertEquals("b", cursor.getValue());
  }
}
