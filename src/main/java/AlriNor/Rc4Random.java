package AlriNor;

/**
 * Random bytes from the RC4 key stream, keyed with 32 bytes of the secure generator.
 */
class Rc4Random extends ByteSink2
{
	private Rc4Transform stream = new Rc4Transform(DigestFactory.generateBytes(32));

	@Override
	public void write(byte[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = stream.next();
	}
}
