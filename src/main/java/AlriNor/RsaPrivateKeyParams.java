package AlriNor;

import java.math.BigInteger;

class RsaPrivateKeyParams extends DsaKey 
{
	public RsaPrivateKeyParams(DsaParams p, String password)
	{
		try
		{
			if(p.privateKeyX != null && p.privateKeyX.length > 0)
				privateKeyX = new BigInteger(1, p.privateKeyX);
		
			if(p.prime != null && p.prime.length > 0)
				prime = new BigInteger(1, p.prime);
			
			if(p.subprime != null && p.subprime.length > 0)
				subprime = new BigInteger(1, p.subprime);
		
			if(p.publicKeyY != null && p.publicKeyY.length > 0)
				publicKeyY = new BigInteger(1, p.publicKeyY);
		
			if(p.generator != null && p.generator.length > 0)
				generator = new BigInteger(1, p.generator);
		}
		catch(Exception e)
		{
			throw new CryptoException(280, "Error decoding key: password was incorrect.");
		}

		buildKeys(password);
	}
}
