package AlriNor;

/**
 * An RSA public key: modulus and exponent.
 */
class RsaPublicKeyData extends RsaKeyParameters
{
	RsaPublicKeyData(byte[] modulus, byte[] exponent)
	{
		this.modulus = modulus;
		this.publicExponent = exponent;
	}
}
