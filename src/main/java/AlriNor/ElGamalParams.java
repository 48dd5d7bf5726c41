package AlriNor;

/**
 * The public parts of an El Gamal key.
 */
class ElGamalParams
{
	byte[] p;
	byte[] g;
	byte[] y;
	byte[] x;
}
