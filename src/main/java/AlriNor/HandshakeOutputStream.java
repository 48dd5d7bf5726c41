package AlriNor;

import java.io.ByteArrayOutputStream;

/**
 * Collects the body of a handshake message.
 */
class HandshakeOutputStream extends ByteArrayOutputStream
{
	/** Writes a two-byte length. */
	public void writeLength(int length)
	{
		write(length >> 8);
		write(length);
	}
}
