/*
 * Sets up a 128-bit key with a 64-bit IV and block size. Key, IV and the two size settings go to
 * KeyedCipher for encryption and to HmacVerifier for decryption.
 */
package AlriNor;

public class KeyedCipherFactory extends AbstractConnector 
{
	private int innerSize = 0;
	
	private int outerSize = 0;
	
	public KeyedCipherFactory()
	{
		keySizes = new SizeRange[] { new SizeRange(128, 128, 0) };
	    ivSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
		
		// innerSize starts at 64, while outerSize stays 0 until setOuterSize is called.
		innerSize = 64;
		
		blockBits = 64;
        ivBits = 64;
        keyBits = 128;
        
        variantA = 1;
        variantB = 1;
	}
    
    @Override
    public void generateKey() throws HashException
	{
		// keyBits / 8 gives 16 random bytes; generateIv likewise takes 64 / 8 = 8.
		setKey(RandomSource.randomBytes(keyBits / 8));
	}
		
	@Override
	public void generateIv() throws HashException
	{
		setIv(RandomSource.randomBytes(ivBits / 8));
	}
	
	public void setInnerSize(int value)
	{
		innerSize = value;
	}
	
	public void setOuterSize(int value)
	{
		outerSize = value;
	}	
	
	@Override
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws HashException
	{
        return new KeyedCipher(key, iv, variantA, variantB, innerSize, outerSize);
	}
	
	@Override
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws HashException
	{
        return new HmacVerifier(key, iv, variantA, variantB, innerSize, outerSize);
    }
}
