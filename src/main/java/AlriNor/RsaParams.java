package AlriNor;

/**
 * The parts of an XML RSAKeyValue.
 */
class RsaParams
{
	byte[] modulus;
	byte[] exponent;
	byte[] privateExponent;
	byte[] p;
	byte[] q;
	byte[] inverseQ;
}
