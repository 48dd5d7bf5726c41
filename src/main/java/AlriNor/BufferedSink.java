/*
 * Collects written bytes in a TextBuffer2 and hands them to a BufferConsumer whenever 131072 bytes
 * (128 KiB) have built up, on flush, and on close.
 */
package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

class BufferedSink extends OutputStream
{
  private TextBuffer2 buffer = new TextBuffer2();
  private BufferConsumer sink;

  BufferedSink(BufferConsumer sink) {
    this.sink = sink;
  }

  public void write(int value) throws IOException {
    buffer.append((byte) value);
    if(buffer.size() >= 131072) flush();
  }
	
  public void write(byte[] value, int offset, int length) throws IOException {
    buffer.append(ByteUtil.slice(value, offset, length), length);
    if(buffer.size() >= 131072) flush();
  }

  public void flush() throws IOException {
    if(buffer.size() > 0) {
    	sink.consume(buffer);
    	buffer.clear();
    }
  }
	
  public void close() throws IOException {
    flush();
    buffer.clear();
    // After the final flush, the consumer gets one more call, this time with an emptied buffer.
    sink.consume(buffer);
  }
}
