/*
 * Fills the RSA key values (modulus, both exponents, CRT coefficient and the two primes) from the
 * byte arrays of RsaParams, reading each non-empty array as a positive big-endian number, then
 * calls buildKeys with the password.
 */
package AlriNor;

import java.math.BigInteger;

class RsaPublicKeyParams extends RsaKeyData 
{
	public RsaPublicKeyParams(RsaParams p, String password)
	{
		try
		{
			if(p.modulus != null && p.modulus.length > 0)
				modulus = new BigInteger(1, p.modulus);
			
			if(p.exponent != null && p.exponent.length > 0)
				publicExponent = new BigInteger(1, p.exponent);

			if(p.inverseQ != null && p.inverseQ.length > 0)
				crtCoefficient = new BigInteger(1, p.inverseQ);
			
			if(p.privateExponent != null && p.privateExponent.length > 0)
				privateExponent = new BigInteger(1, p.privateExponent);
		
			if(p.p != null && p.p.length > 0)
				primeP = new BigInteger(1, p.p);
		
			if(p.q != null && p.q.length > 0)
				primeQ = new BigInteger(1, p.q);
		}
		catch(Exception e)
		{
			// Any exception raised while reading the arrays is rethrown as CryptoException code
			// 280.
			throw new CryptoException(280, "Error decoding key: password was incorrect.");
		}
		buildKeys(password);
	}
}
