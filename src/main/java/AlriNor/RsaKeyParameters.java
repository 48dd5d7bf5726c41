package AlriNor;

/**
 * The parts of an RSA key, unsigned big-endian.
 */
class RsaKeyParameters
{
	byte[] modulus;
	byte[] publicExponent;
	byte[] privateExponent;
	byte[] primeP;
	byte[] primeQ;
	byte[] primeExponentP;
	byte[] primeExponentQ;
	byte[] crtCoefficient;
}
