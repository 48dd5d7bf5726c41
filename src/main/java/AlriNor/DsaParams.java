package AlriNor;

/**
 * The parts of an XML DSAKeyValue.
 */
class DsaParams
{
	byte[] p;
	byte[] q;
	byte[] g;
	byte[] y;
	byte[] x;
}
