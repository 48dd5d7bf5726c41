package AlriNor;

import java.math.BigInteger;

/**
 * An SSH "ssh-rsa" public key blob, read after its type string: e, n.
 */
class SshRsaPublicKey extends RsaKeyData
{
	public SshRsaPublicKey(SshReader in, String provider)
	{
		publicExponent = new BigInteger(1, in.readBytes());
		modulus = new BigInteger(1, in.readBytes());
		buildKeys(provider);
	}
}
