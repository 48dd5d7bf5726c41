/*
 * Serializes values into an in-memory buffer, low byte first, and frames them as packets. Integers
 * are split into bytes directly, while floats and doubles are reversed from Java's big-endian form
 * to get the same order. Strings are written length-prefixed, terminated or raw through the codec
 * classes, and writeVarLong supplies the length prefixes. Failures are rethrown as IOException
 * through handleWriteError. When writing is done, toPacket prepends a four-byte header and
 * toByteArray returns the bare bytes.
 */
package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class BinaryWriter
{
    /**
     * Holds every byte written so far; toPacket and toByteArray read it without clearing it.
     */
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    
    public BinaryWriter()
    {
    
    }
    
    /**
     * A non-negative value below 251 is written as one byte; larger values get a marker byte
     * followed by a 2, 3 or 8 byte little-endian value. 0xFB is not a marker here because
     * writeNull emits it. Example: 300 is not below 251 but is below 0xFFFF, so it is written as
     * FC 2C 01.
     */
    public void writeVarLong(long v) throws IOException
    {
        // A negative value has no encoding and ends in an IOException with the generic message.
        if(v < 0)
        {
            throwWriteError();
        }
        else if(v < 251)
        {
            writeByte((int)v);
        }
        else if(v < 0x0000FFFF)
        {
            writeByte(0xFC);
            writeShort((int)v);
        }
        else if(v < 0x00FFFFFF)
        {
            writeByte(0xFD);
            writeMedium((int)v);
        }
        else
        {
            writeByte(0xFE);
            writeLong(v);
        }
    }
    
    /**
     * A lone 0xFB marks a null value, and no single-byte var-long uses it because those stop at
     * 250.
     */
    public void writeNull() throws IOException
    {
        try
        {
            writeByte(0xFB);
        }
        catch(Exception ex)
        {
            handleWriteError(ex);
        }
    }
    
    /**
     * The byte count goes first as a var-long and the encoded bytes follow, so a reader can skip
     * the string without knowing the code page. A null encoding result goes through
     * throwWriteError, and the catch rewraps that IOException with the same message.
     */
    public void writeString(String s, int cp) throws IOException
    {
        try
        {
            byte[] bytes = StringCodec.encode(s, cp);
            
            if(bytes == null)
                throwWriteError();
            
            writeVarLong(bytes.length);
            
            writeBytes(bytes);
        }
        catch(Exception ex)
        {
            handleWriteError(ex);
        }
    }
    
    /**
     * Same layout as writeString, but the charset name comes from the EncodingSpec.
     */
    public void writeStringEncoded(String s, EncodingSpec enc) throws IOException
    {
        try
        {
            byte[] bytes = CharsetCodec.encode(s, enc.getEncodingName());
            
            if(bytes == null)
                throwWriteError();
            
            writeVarLong(bytes.length);
            
            writeBytes(bytes);
        }
        catch(Exception ex)
        {
            handleWriteError(ex);
        }
    }
    
    /**
     * The bytes are written with no length, followed by the terminator StringCodec gives for the
     * same code page.
     */
    public void writeTerminatedString(String s, int cp) throws IOException
    {
        try
        {
            byte[] bytes = StringCodec.encode(s, cp);
            
            if(bytes == null)
                throwWriteError();
            
            writeBytes(bytes);
            
            writeBytes(StringCodec.terminator(cp));
        }
        catch(Exception ex)
        {
            handleWriteError(ex);
        }
    }
    
    /**
     * The NUL is appended before encoding, so the terminator is encoded in the same charset as the
     * text.
     */
    public void writeCString(String s, EncodingSpec enc) throws IOException
    {
        String v = s + "\0";
        
        writeFixedStringEncoded(v, enc);
    }
    
    /**
     * No length and no terminator are written, so the reader must already know the size.
     */
    public void writeFixedString(String s, int cp) throws IOException
    {
        try
        {
            byte[] bytes = StringCodec.encode(s, cp);
            
            if(bytes == null)
                throwWriteError();
            
            writeBytes(bytes);
        }
        catch(Exception ex)
        {
            handleWriteError(ex);
        }
    }
    
    public void writeFixedStringEncoded(String s, EncodingSpec enc) throws IOException
    {
        // A null spec falls back to ISO-8859-1.
        String charset = (enc == null) ? "iso-8859-1" : enc.getEncodingName();
        
        try
        {
            byte[] bytes = CharsetCodec.encode(s, charset);
            
            if(bytes == null)
                throwWriteError();
            
            writeBytes(bytes);
        }
        catch(Exception ex)
        {
            handleWriteError(ex);
        }
    }

	/**
	 * Only the low eight bits are kept, so 0x1FF is written as FF.
	 */
	public void writeByte(int b) throws IOException
	{
		byte[] bytes = new byte[1];
		
		bytes[0] = (byte)(0xff & (b));
		
		writeBytes(bytes);
	}
	
	/**
	 * Low byte first, so 0x1234 is written as 34 12; the medium, int and long writers use the same
	 * order with 3, 4 and 8 bytes.
	 */
	public void writeShort(int s) throws IOException
	{
		byte[] bytes = new byte[2];
		
		bytes[0] = (byte)(0xff & (s));
		bytes[1] = (byte)(0xff & (s >>> 8));
		
		writeBytes(bytes);
	}
    
    public void writeMedium(int m) throws IOException
    {
        byte[] bytes = new byte[3];
		
		bytes[0] = (byte)(0xff & (m));
		bytes[1] = (byte)(0xff & (m >>> 8));
        bytes[2] = (byte)(0xff & (m >>> 16));
		
		writeBytes(bytes);
    }
	
	public void writeInt(int i) throws IOException
	{
		byte[] bytes = new byte[4];
		
		bytes[0] = (byte)(0xff & (i));
		bytes[1] = (byte)(0xff & (i >>> 8));
		bytes[2] = (byte)(0xff & (i >>> 16));
		bytes[3] = (byte)(0xff & (i >>> 24));
		
		writeBytes(bytes);
	}
	
	public void writeLong(long i) throws IOException
	{
		byte[] bytes = new byte[8];
		
		bytes[0] = (byte)(0xff & (i));
		bytes[1] = (byte)(0xff & (i >>> 8));
		bytes[2] = (byte)(0xff & (i >>> 16));
		bytes[3] = (byte)(0xff & (i >>> 24));
		
        bytes[4] = (byte)(0xff & (i >>> 32));
		bytes[5] = (byte)(0xff & (i >>> 40));
		bytes[6] = (byte)(0xff & (i >>> 48));
		bytes[7] = (byte)(0xff & (i >>> 56));
        
		writeBytes(bytes);
	}
	
	/**
	 * 1.0f comes out of ByteBuffer as 3F 80 00 00 and is written as 00 00 80 3F.
	 */
	public void writeFloat(float v) throws IOException
    {
        byte[] b = ByteBuffer.allocate(4).putFloat(v).array();
        
        b = reverseBytes(b);
        
        writeBytes(b);
    }
    
    public void writeDouble(double v) throws IOException
    {
        byte[] b = ByteBuffer.allocate(8).putDouble(v).array();
        
        b = reverseBytes(b);
        
        writeBytes(b);
    }
	
	/**
	 * Every writer ends here, and an IOException from the buffer is rewrapped by handleWriteError.
	 */
	public void writeBytes(byte[] src) throws IOException
	{
        try
        {
            buffer.write(src);
        }
		catch(IOException ex)
		{
			handleWriteError(ex);
		}
	}
    
    public byte[] reverseBytes(byte[] b)
    {
        byte[] v = new byte[b.length];

        for(int i = 0; i < b.length; i++)
        {
            v[i] = b[b.length - i - 1];
        }

        return v;
    }
	
	/**
	 * The header is three little-endian bytes holding the payload length (the header itself is not
	 * counted), then the type byte. A 300-byte payload of type 3 gets the header 2C 01 00 03.
	 */
	public byte[] toPacket(byte packetType)
	{
		int packetLength = buffer.size();
		
		byte[] header = new byte[4];
		
		header[0] = (byte)(0xff & (packetLength));
		header[1] = (byte)(0xff & (packetLength >>> 8));
		header[2] = (byte)(0xff & (packetLength >>> 16));
		header[3] = packetType;
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try
		{
			out.write(header);
			out.write(buffer.toByteArray());
		}
		catch(IOException ex)
		{
		
		}
		
		return out.toByteArray();
	}
    
    public byte[] toByteArray()
    {
        return buffer.toByteArray();
    }
    
    private void throwWriteError() throws IOException
    {
        handleWriteError(null);
    }
    
    /**
     * With an exception, the new IOException keeps only its message and drops the original type
     * and stack; without one, it carries the translated generic message.
     */
    private void handleWriteError(Exception ex) throws IOException
    {
        if(ex != null)
        {
            String message = "";
            
            message = ex.getMessage();
            
            throw new IOException(message);
        }
        else
        {
            throw new IOException(Translator.translate("Cannot write bytes to the stream."));
        }
    }
}
