package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decrypts what is written to it with a decryptor and writes the plain text to another stream. Whole blocks
 * go through as they come; close() decrypts the rest, removes the padding and closes the other stream.
 */
class DecryptingOutputStream extends OutputStream
{
	private OutputStream target;
	private Decryptor decryptor;
	private byte[] pending = new byte[0];

	DecryptingOutputStream(OutputStream target, Decryptor decryptor)
	{
		this.target = target;
		this.decryptor = decryptor;
	}

	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] data, int offset, int length) throws IOException
	{
		byte[] all = new byte[pending.length + length];
		System.arraycopy(pending, 0, all, 0, pending.length);
		System.arraycopy(data, offset, all, pending.length, length);
		int whole = all.length - all.length % decryptor.getBlockSize();
		pending = ByteUtil.copyRange(all, whole, all.length - whole);
		if (whole == 0)
			return;
		byte[] plain = new byte[whole];
		try
		{
			int count = decryptor.transformBlock(all, 0, whole, plain, 0);
			target.write(plain, 0, count);
		}
		catch (CipherException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	public void flush() throws IOException
	{
		target.flush();
	}

	public void close() throws IOException
	{
		try
		{
			target.write(decryptor.transformFinalBlock(pending, 0, pending.length));
		}
		catch (CipherException e)
		{
			throw new IOException(e.getMessage());
		}
		pending = new byte[0];
		target.close();
	}
}
