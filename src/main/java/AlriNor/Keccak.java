/*
 * Keccak sponge hash that gives a 512-bit digest from a 5x5 state of 64-bit lanes. update gathers
 * input into a buffer of rate bytes and absorbs each full block. finish pads the remaining bytes,
 * absorbs them and squeezes the digest bytes out of the state, and reset clears the state and
 * buffer. Absorbing a block XORs it into the first rate/8 lanes and then runs the 24-round
 * permutation.
 */
package AlriNor;

public class Keccak extends HashFunction
{
	
	public static final long[] ROUND_CONSTANTS = {
		0x0000000000000001L, 0x0000000000008082L, 0x800000000000808AL, 0x8000000080008000L, 0x000000000000808BL, 0x0000000080000001L,
		0x8000000080008081L, 0x8000000000008009L, 0x000000000000008AL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000AL,
		0x000000008000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L, 0x8000000000008002L, 0x8000000000000080L,
		0x000000000000800AL, 0x800000008000000AL, 0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L };
	
	public static final long[][] ROTATION_OFFSETS = {
		{0,36,3,41,18},{1,44,10,45,2},{62,6,43,15,61},{28,55,25,21,56},{27,20,39,8,14} };
	
	/**
	 * state[x][y] holds lanes by column then row; absorb and finish both walk lanes in x + 5*y
	 * order.
	 */
	protected long[][] state = null;
	protected byte[] buffer = null;
	protected int bufferPos = 0;	
	/**
	 * Block size in bytes: 72 bytes, or nine lanes, for the 512-bit digest, which is the 200-byte
	 * state minus twice the 64-byte digest.
	 */
	protected int rate;
	protected int paddingMode; // 1 = Keccak padding (0x01), 2 = SHA-3 padding (0x06)
	
	/**
	 * Constructs a Keccak-512 hash function.
	 */
	public Keccak()
	{
		digestSize = 512;
		rate = 72;
		paddingMode = 1;
		
		try {reset();}
		catch(Exception e) { }
	}
	
	/**
	 * Copies into an instance that is already reset; the target buffer must be at least as long as
	 * this one.
	 */
	protected void copyTo(Keccak h)
	{
		for(int i = 0; i < 5; i++)
		{
			for(int j = 0; j < 5; j++)
				h.state[i][j] = this.state[i][j];
		}
		System.arraycopy(this.buffer, 0, h.buffer, 0, this.buffer.length);
		h.bufferPos = this.bufferPos;
		h.rate = this.rate;
		h.digestSize = this.digestSize;
		h.paddingMode = this.paddingMode;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
	Keccak c = new Keccak();
		copyTo(c);
		return c;
	}
	
	@Override
	protected byte[] finish()
	{
		absorb(pad(buffer, bufferPos), rate);
	    digestValue = new byte[digestSize / 8];

		long finT;
		int z = 0;
		
	    // With rate 72 and a 64-byte digest, lanes 0 to 7 in x + 5*y order supply all 64 bytes,
	    // each lane least significant byte first.
	    for (int idx1 = 0; idx1 < 5; idx1++)
	    {
	       for (int idx2 = 0; idx2 < 5; idx2++) 
	       {
	          if (idx2 + idx1*5 < rate/8)
	          {
				  finT = state[idx2][idx1];
				  for(int i = 0; i < 8; i++)
				  {
					  if(z < digestSize/8)
					  {
						  digestValue[z] = (byte)finT;
						  z++;
						  finT >>= 8;
					  }
				  }
	          }
	       }
	    }
	
	    return digestValue;
	}
	
	@Override
	protected void update(byte[] data, int offset, int length)
	{
		if(data == null)
			throw new NullParameterException("data");
		
		// Input that does not fill the buffer is only stored; input that exactly fills it falls
		// through, so the full block is absorbed at once.
		if(length < rate - bufferPos)
		{			
			System.arraycopy(data, offset, buffer, bufferPos, length);
			bufferPos += length;
			return;
		}

		int start = 0;
		// Example: bufferPos 10 and length 100. The first 62 bytes complete the buffer, which is
		// absorbed. The other 38 are fewer than 72, so they become the new buffer with bufferPos
		// 38.
		if(bufferPos > 0)
		{
			start = rate - bufferPos;		
			System.arraycopy(data, offset, buffer, bufferPos, start);
			absorb(buffer, rate);
		}

		// See if we can hash chunks directly from the passed in data
		if(length - start >= rate)
		{
			// Rounds length - start down to whole blocks so that absorb's size check passes.
			byte[] dataArray = new byte[length - start - (length - start)%rate];
			System.arraycopy(data, offset + start, dataArray, 0, dataArray.length);
			absorb(dataArray, dataArray.length);
		}
		
		bufferPos = (length - start)%rate;
		if(bufferPos > 0)
			System.arraycopy(data, offset + length-bufferPos, buffer, 0, bufferPos);
	}
	
	@Override
	public void reset() throws HashException
	{
		bufferPos = 0;
		
		state = new long[5][];
		for (int idx1 = 0; idx1 < state.length; idx1++)
			state[idx1] = new long[5];
		
		// The buffer is 144 bytes, larger than the 72-byte rate, and only its first rate bytes
		// form a block.
		buffer = new byte[144];
	}
	
	private byte[] pad(byte[] input, int length)
	{
	    // Pads to the next multiple of rate, so a tail of 0 to 71 bytes becomes one 72-byte block.
	    // At length 71 the single spare byte holds both padding bits (0x81, or 0x86 in mode 2).
	    // Otherwise the domain byte goes at position length and 0x80 in the last byte.
	    int blank = length + rate - length%rate;
		byte[] bb = new byte[blank];
	    System.arraycopy(input, 0, bb, 0, length);
	    if (length % rate > rate-2)
	    {
	    	bb[length] = (byte)(paddingMode == 2 ? 0x86 : 0x81);
	    }
	    else
	    {
	       if (paddingMode == 2) 
	          bb[length] = 0x06;
	       else 
	          bb[length] = 0x01;
	       bb[bb.length-1] = (byte)0x80;
	    } 
	    return bb;
	}

	private void absorb(byte[] data, int dataLength)
	{
	    // Callers pass either exactly rate or a whole multiple of it.
	    if (dataLength % rate != 0) 
	       throw new CryptoException2("The message size must be an integral multiple of the block size.");
	
	    int laneCount = rate/8;
		int qq = dataLength / rate;
		int zz;
	    for (int idx1 = 0; idx1 < qq; idx1++) 
	    {
		    for (int idx2 = 0; idx2 < 5; idx2++)
		    {
		       for (int idx3 = 0; idx3 < 5; idx3++) 
		       {
		          if (idx3 + (idx2*5) < laneCount)
		          {
			          // Byte offset of lane x + 5*y within block idx1, with eight bytes per lane
			          // read little-endian by readLong.
			          zz = (idx3+idx1*laneCount+idx2*5)*8;
		             state[idx3][idx2] ^= readLong(data, zz);
		          }
		       }
		    }
		    permute(state);
	    }
	}
	
	private static long readLong(byte[] bytes, int offset)
	{
	    return ((long)(bytes[offset+7]&0xff))<<56 |
	           ((long)(bytes[offset+6]&0xff))<<48 |
	           ((long)(bytes[offset+5]&0xff))<<40 |
	           ((long)(bytes[offset+4]&0xff))<<32 |
	           ((long)(bytes[offset+3]&0xff))<<24 |
	           ((long)(bytes[offset+2]&0xff))<<16 |
	           ((long)(bytes[offset+1]&0xff))<<8  |
	           ((long)(bytes[offset+0]&0xff));
	}

	private static void permute(long[][] state)
	{
	    for (int idx1 = 0; idx1 < 24; idx1++) 
	    	keccakRound(state, ROUND_CONSTANTS[idx1]);
	}

	/**
	 * A round applies theta, rho and pi, chi, then iota; rotated lanes go into the separate array
	 * b, so chi reads only values from before the round.
	 */
	private static void keccakRound(long[][] a, long rc)
	{ 
	    long[] bc = new long[5];
	    long[] t = new long[5];
	    long[][] b = new long[5][];
	    for (int idx1 = 0; idx1 < 5; idx1++)
	        b[idx1] = new long[5];
	
	    // Theta
	    for (int idx1 = 0; idx1 < 5; idx1++)
	    {
	    	bc[idx1] = a[idx1][0] ^ a[idx1][1] ^ a[idx1][2] ^ a[idx1][3] ^ a[idx1][4];
	    }
	    for (int idx1 = 0; idx1 < 5; idx1++)
	    {
	        // Theta column term: the parity of the column to the left XOR the parity of the column
	        // to the right rotated left by one.
	        t[idx1] = bc[(idx1 + 4)%5] ^ (bc[(idx1 + 1)%5] << 1 | bc[(idx1 + 1)%5] >>> 63);
	    }
	    for (int idx1 = 0; idx1 < 5; idx1++)
	    {
	        for (int idx2 = 0; idx2 < 5; idx2++)
	        {
	           a[idx1][idx2] ^= t[idx1];
	        }
	    }
	
	    // Rho/Pi
	    for (int idx1 = 0; idx1 < 5; idx1++)
	    {
	        for (int idx2 = 0; idx2 < 5; idx2++)
	        {
	            b[idx2][mod(2*idx1+3*idx2, 5)] = a[idx1][idx2] << ((int)ROTATION_OFFSETS[idx1][idx2]) |
	                                             a[idx1][idx2] >>> (64 - ((int)ROTATION_OFFSETS[idx1][idx2]));
	        }
	    }
	
	    // Chi
	    for (int idx1 = 0; idx1 < 5; idx1++)
	    {
	        for (int idx2 = 0; idx2 < 5; idx2++)
	        {
	           a[idx1][idx2] = b[idx1][idx2] ^ ((~b[mod(idx1 + 1, 5)][idx2]) & b[mod(idx1 + 2, 5)][idx2]);
	        }
	    }
	
	    // Iota
	    a[0][0] ^= rc;
	}
	
	/**
	 * Returns a non-negative remainder, unlike Java's %; for example mod(-1, 5) is 4. Every call
	 * shown uses divisor 5.
	 */
	private static int mod(int a, int dividend)
	{
		if(dividend < 0)
			return mod(-a, -dividend);
		int r = a%dividend;
		if(r < 0)
			r += dividend;
		return r;
	}
}
