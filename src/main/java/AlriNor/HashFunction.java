/*
 * Base for digest implementations: subclasses supply reset, update and finish, and the methods
 * here drive them. createHash picks an implementation by exact name. The digest methods reset,
 * feed data and store the final value in digestValue, which getDigest returns.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStream;

abstract class HashFunction implements Digest
{
    protected int digestSize = 0;
    
    protected byte[] digestValue = new byte[0];
    
    protected int bufferLength = 0;
    
    public HashFunction()
    {
        
    }
    
    /**
     * Names are matched case-sensitively, so "sha1" or "SHA-1" throw HashException.
     */
    public static HashFunction createHash(String hashAlgorithm) throws HashException
    {
        if (hashAlgorithm.equals("SHA1"))
        {
            return new NamedHashFunction("SHA1", null);
        }
        else if(hashAlgorithm.equals("MD5"))
        {
            return new Md5Digest2();
        }
        else if(hashAlgorithm.equals("SHA-256"))
        {
            return new Sha256Digest();
        }
        else
        {
            throw new HashException("Hash algorithm " + hashAlgorithm + " is not supported.");
        }
    }
    
	public int getBlockSize()
	{
		return 0;
	}
	
	public int getKeySize()
	{
		return 0;
	}
	
	public int getDigestSize()
    {
        return digestSize;
    }
    
    public byte[] getDigest()
    {
        return digestValue;
    }
    
    public abstract void reset() throws HashException;
    
	/**
	 * Hashes the range and copies the same bytes unchanged into dst, returning length.
	 */
	public int updateAndCopy(byte[] src, int start, int length, byte[] dst, int offset) throws HashException
	{
		update(src, start, length);
		
		System.arraycopy(src, start, dst, offset, length);
		
		return length;
	}
	
	/**
	 * Does not reset first, so this block extends any earlier updates. The digest is kept in
	 * digestValue, and the array returned is a copy of the input range, not the digest.
	 */
	public byte[] digestBlock(byte[] src, int start, int length) throws HashException
	{
		update(src, start, length);
		
        digestValue = finish();
		
		byte[] copy = new byte[length];
		
		System.arraycopy(src, start, copy, 0, length);
		
		return copy;
	}
	
    public byte[] digest(byte[] data) throws HashException
    {
        return digestRange(data, 0, data.length);
    }
    
    public byte[] digestRange(byte[] data, int startIndex, int length) throws HashException
    {
        reset();
        
        update(data, startIndex, length);
        
        digestValue = finish();
        
        // A clone is returned so callers cannot alter the stored digest that getDigest hands out.
        return (byte[])digestValue.clone();
    }
    
    public byte[] digestStream(InputStream inStream) throws HashException, IOException
    {
        reset();
        
        // Reads in 32 KiB chunks until read returns zero or -1.
        byte[] digestBuffer = new byte[32*1024];
        
        int offset = 0;
        
    	int len = 0;
        while ((len = inStream.read(digestBuffer, 0, digestBuffer.length)) > 0)
        {
            update(digestBuffer, 0, len);
        }
        
        digestValue = finish();
        
        return (byte[])digestValue.clone();
    }
    
    protected abstract void update(byte[] data, int start, int length) throws HashException;
    
    protected abstract byte[] finish() throws HashException;
}
