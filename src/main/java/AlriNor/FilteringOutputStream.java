/*
 * Adapts an OutputStream so bytes pass through a CipherWriter layered over an OutputStreamSink
 * around the target stream. The first write calls the beginStream hook once. close finishes the
 * cipher, runs the finishStream hook, then flushes and closes the sink. After close, write and
 * flush throw, while a repeated close returns quietly.
 */
package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

class FilteringOutputStream extends OutputStream {
    protected CipherWriter cipherStream = null;
    protected OutputStreamSink underlying = null;
    protected boolean started = false;
    boolean closed = true;

    /**
     * Builds a stream with no sink or cipher writer; setSyncFlag does nothing in this state.
     */
    public FilteringOutputStream() {
        underlying = null;
        cipherStream = null;
        closed = false;
    }

    void setSyncFlag(boolean flag) {
        if (underlying != null)
            underlying.setSyncFlag(flag);
    }

    void writeValue(int i) { cipherStream.writeValue(i); }

    public FilteringOutputStream(OutputStream os) {
        underlying = new OutputStreamSink(os, null);
        cipherStream = new CipherWriter(underlying);
        started = false;
        closed = false;
    }
    protected void writeIntValue(int i) throws IOException {
        cipherStream.writeInt(i);
    }
    protected void writeShortValue(int i) throws IOException {
        cipherStream.writeShort(i);
    }
    /**
     * The int is widened to long before it reaches the cipher writer.
     */
    protected void writeLongValue(int i) throws IOException {
        cipherStream.writeLong((long)i);
    }
    protected void beginStream() throws IOException {}
    protected void finishStream() throws IOException {}

    @Override
    public void write(int i) throws IOException {
        byte[] buffer = new byte[1];
        buffer[0] = (byte)i;
        write(buffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        if (closed)
            throw new IOException("Output stream was already closed.");

        if (offset<0 || offset + len > buffer.length)
            throw new ArrayIndexOutOfBoundsException("Array index out of "+
                                                     "bounds.");

        // The started flag makes beginStream run once, before the first bytes reach the cipher.
        if (!started) {
            beginStream();
            started = true;
        }

        cipherStream.write(buffer, offset, len);
    }
    
    @Override
    public void close() throws IOException {
        if (closed) return;
        // A stream closed without any write still gets its beginStream hook, so finishStream
        // always follows a begin.
        if (!started) {
            beginStream();
        }

        // The cipher is finished before finishStream and before the flush, so its trailing output
        // reaches the sink before the sink is closed.
        cipherStream.finish();
        finishStream();
        underlying.flush();
        underlying.close();
        closed = true;
    }

    @Override
    public void flush() throws IOException {
        if (closed)
            throw new IOException("Output stream was already closed.");
        
        cipherStream.flush();
        underlying.flush();
    }
}
