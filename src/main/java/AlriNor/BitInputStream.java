/*
 * Adapts a bit buffer to an InputStream: each read returns eight bits, and the decoder refills the
 * buffer first whenever it is empty.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStream;

class BitInputStream extends InputStream
{
	private BitBuffer bitSource = null;
	private BitDecoder flusher = null;
	
	public BitInputStream(BitBuffer bs, BitDecoder f)
	{
		bitSource = bs;
		flusher = f;
	}
	
	@Override
	public int read() throws IOException
	{
		if(bitSource.isEmpty())
			flusher.refill();
		return bitSource.readBits(8);
	}
}
