package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that forwards every byte and typed value to a TokenEncoder. Only the two
 * constructors that take an OutputStream create the encoder.
 */
class EncryptingOutputStream extends OutputStream implements TokenWriter {
    protected TokenEncoder encoder;

    /**
     * Leaves encoder null, so whoever uses this constructor must assign encoder before any write,
     * flush or close.
     */
    public EncryptingOutputStream() {}

    /**
     * Output a long as UTF-8 encoded.
     * @param value The long to output.
     */
    public void writeLong(long value) { encoder.writeLong(value); }

    public EncryptingOutputStream(OutputStream os, EncoderContext me, 
                                  String unique_identifier,
                                  StreamInfo stream_info) {
        encoder = new TokenEncoder(new OutputStreamSink(os, stream_info),
                                           me, unique_identifier);
    }
    /**
     * Same as the constructor above but without an EncoderContext.
     */
    public EncryptingOutputStream(OutputStream os, 
                                  String unique_identifier,
                                  StreamInfo stream_info) {
        encoder = new TokenEncoder(new OutputStreamSink(os, stream_info),
                                           unique_identifier);
    }
        
    /**
     * Output a boolean as UTF-8 encoded.
     * @param value The boolean to output.
     */
    public void writeBoolean(boolean value) { encoder.writeBoolean(value); }

    /**
     * Output an integer as UTF-8 encoded.
     * @param i The integer to output
     */
    public void writeInt(int i) { encoder.writeInt(i); }

    public void setFlag(boolean flag) {
        // Sets the flag on the encoder's sink, which is the OutputStreamSink built around the
        // stream given to the constructor.
        encoder.sink.setSyncFlag(flag);
    } 

    /**
     * Output a Tag
     * @param tag The tag to output
     * @throws IOException
     */
    public void writeToken(Token tag) throws IOException {
        encoder.writeToken(tag);
    }

    public void flushBlock() throws IOException { encoder.flushBlock(); }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        encoder.write(buffer, offset, len);
    }

    @Override
    public void write(int i) throws IOException {
        // A single byte goes through the array overload so it takes the same encoder path. The
        // cast keeps only the low eight bits: 0x1FF is written as 0xFF.
        byte[] buffer = new byte[1];
        buffer[0] = (byte)i;
        write(buffer, 0, 1);
    }

    public void flushStream() throws IOException { encoder.flushStream(); }
    @Override
    public void close() throws IOException { encoder.close(); }

    /**
     * Output a string as UTF-8 encoded.
     * @param value The string to output.
     */
    public void writeString(String value) {
        encoder.writeString(value);
    }

}
