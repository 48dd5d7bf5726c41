package AlriNor;

public class DefaultCipherSpec extends Keccak2
{
	// Constructor sets hash values so instance can be used immediately (but caller can still call reset())
	public DefaultCipherSpec()
	{
		hashSize = 256;
		blockSize = 136;
		
		try
		{
			reset();
		}
		catch (Exception e)
		{
		}
	}
	
	// Creates a new instance and copies this instance's state into it
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		DefaultCipherSpec x = new DefaultCipherSpec();
		
		this.copyInto(x);

		return x;
	}
}
