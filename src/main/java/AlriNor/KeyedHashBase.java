package AlriNor;

/**
 * Base for hash algorithms that use a key, held as a byte array that starts empty and is copied on
 * every get and set.
 */
public abstract class KeyedHashBase extends HashAlgorithmBase
{
	protected byte[] key;
	
	public KeyedHashBase()
	{
		key = new byte[0];
	}
	
	public static HashAlgorithmBase createDefault() throws HashAlgorithmException
	{
		return create("KeyedHashAlgorithm");
	}
	
	/**
	 * No algorithm name is accepted: every call, including the one from createDefault, throws.
	 */
	public static HashAlgorithmBase create(String algName) throws HashAlgorithmException
	{
		throw new HashAlgorithmException("Keyed hash algorithm " + algName + " is not supported.");
	}

	public byte[] getKey() 
	{
		return (byte[])key.clone();
	}

	public void setKey(byte[] key) throws HashAlgorithmException
	{
		this.key = (byte[])key.clone();		
	}	
}
