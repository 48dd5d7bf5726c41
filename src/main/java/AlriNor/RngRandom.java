package AlriNor;

import java.security.SecureRandom;

/**
 * Random bytes from the platform's secure generator.
 */
class RngRandom extends ByteSink2
{
	private SecureRandom random = new SecureRandom();

	@Override
	public void write(byte[] buffer)
	{
		random.nextBytes(buffer);
	}
}
