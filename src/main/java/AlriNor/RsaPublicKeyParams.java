package AlriNor;

import java.math.BigInteger;

class RsaPublicKeyParams extends RsaKey 
{
	public RsaPublicKeyParams(RsaParams p, String password)
	{
		try
		{
			if(p.modulus != null && p.modulus.length > 0)
				modulus = new BigInteger(1, p.modulus);
			
			if(p.exponent != null && p.exponent.length > 0)
				exponent = new BigInteger(1, p.exponent);

			if(p.coefficient != null && p.coefficient.length > 0)
				coefficient = new BigInteger(1, p.coefficient);
			
			if(p.privateExponent != null && p.privateExponent.length > 0)
				privateExponent = new BigInteger(1, p.privateExponent);
		
			if(p.prime1 != null && p.prime1.length > 0)
				prime1 = new BigInteger(1, p.prime1);
		
			if(p.exponent2 != null && p.exponent2.length > 0)
				exponent2 = new BigInteger(1, p.exponent2);
		}
		catch(Exception e)
		{
			throw new CryptoException(280, "Error decoding key: password was incorrect.");
		}
		buildKeys(password);
	}
}
