/*
 * Runs two digests over the same input and returns their outputs joined into one 36-byte value.
 * updateBytes feeds each chunk to both, finishDigest closes both with an empty final block and
 * concatenates the first digest's bytes then the second's, and initialize creates fresh instances
 * of both.
 */
package AlriNor;

public class DualDigest extends MessageDigestBase 
{
	private MessageDigestBase firstDigest;
	private MessageDigestBase secondDigest;  

public DualDigest() {
	hashSize = 288;
	try {
		initialize();
	}
	catch (Exception ex) {
	} // catch
}

@Override
protected void updateBytes(byte[] b, int offset, int len)
    throws GeneralSecurityException {
	if (b == null) {
      throw new NullParameterException("data");
    }
	firstDigest.transformBlock(b, offset, len, b, offset);
	secondDigest.transformBlock(b, offset, len, b, offset);
}

@Override
protected byte [] finishDigest() throws GeneralSecurityException {


        byte[] result = new byte[0];


        firstDigest.transformFinalBlock(result,0,result.length);
		secondDigest.transformFinalBlock(result,0,result.length);

		byte[] firstDigestBytes = DigestUtil.getHash(firstDigest);
		byte[] secondDigestBytes = DigestUtil.getHash(secondDigest);
		  
		
		// The buffer is hashSize / 8 = 36 bytes; the second digest's bytes start right after the
		// first digest's length.
		hashValue = new byte[(hashSize/8)];
		System.arraycopy(firstDigestBytes, 0, hashValue, 0,firstDigestBytes.length);
		System.arraycopy(secondDigestBytes, 0, hashValue, firstDigestBytes.length,secondDigestBytes.length);
	
	return hashValue;

}

@Override
public void initialize() throws GeneralSecurityException {
	firstDigest = new Md5Digest();
	secondDigest = MessageDigestBase.create("SHA1");
}

} // DualDigest
