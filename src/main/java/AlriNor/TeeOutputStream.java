/*
 * Copies each chunk to an output stream and to a digest sink, and either may be null. Before any
 * new data, the first bufferLength bytes of buffer are written to both and the count is reset to
 * zero. flushOutput and closeOutput make a zero-length write to push those bytes out.
 */
package AlriNor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class TeeOutputStream {
  Vector entries = new Vector();

  Vector marks = new Vector();
  long count = 0;
  private OutputStream output;
  private ByteSink digestSink;
  byte[] buffer = new byte[1000];
  int bufferLength = 0;

  private boolean closeOnFinish = false;

  public void setCloseOnFinish(boolean bValue) {
    closeOnFinish = bValue;
  }

  public TeeOutputStream(OutputStream output, ByteSink digestSink) {
    this.output = output;
    this.digestSink = digestSink;
  }

  public void writeBytes(byte[] data, int start, int count) throws IOException {
    if (bufferLength != 0) {
      if (output != null) {
        output.write(buffer, 0, bufferLength);
      }

      if (digestSink != null) {
        digestSink.write(buffer, 0, bufferLength);
      }

      bufferLength = 0;
    }

    // A zero count writes only the buffered bytes, which is why null data is allowed here.
    if (count != 0) {
      if (output != null) {
        output.write(data, start, count);
      }

      if (digestSink != null) {
        digestSink.write(data, start, count);
      }
    }
  }

  public void flushOutput() throws IOException {
    this.writeBytes(null, 0, 0);

    if (output != null) {
      output.flush();
    }
  }

  public void closeOutput() throws IOException {
    // Flush the buffer to the output.
    this.writeBytes(null, 0, 0);

    // The output is closed only after setCloseOnFinish(true), and the digest sink is never closed
    // here.
    if ( (output != null) && closeOnFinish) {
      output.close();
    }
  }
}
