package AlriNor;

public class DefaultCipherSpec extends Keccak
{
	// Constructor sets hash values so instance can be used immediately (but caller can still call reset())
	public DefaultCipherSpec()
	{
		digestSize = 256;
		rate = 136;
		
		try
		{
			// Any exception from reset is discarded, so construction never throws.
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
		
		this.copyTo(x);

		return x;
	}
}
