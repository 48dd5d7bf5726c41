/*
 * Fills the DSA key values from the byte fields of DsaParams, reading each as a positive
 * big-endian number, then calls initKeys with the password. A null or empty field leaves its value
 * unset.
 */
package AlriNor;

import java.math.BigInteger;

class RsaPrivateKeyParams extends AbstractDsaKey 
{
	public RsaPrivateKeyParams(DsaParams p, String password)
	{
		try
		{
			if(p.x != null && p.x.length > 0)
				privateValue = new BigInteger(1, p.x);
		
			if(p.p != null && p.p.length > 0)
				prime = new BigInteger(1, p.p);
			
			if(p.q != null && p.q.length > 0)
				subprime = new BigInteger(1, p.q);
		
			if(p.y != null && p.y.length > 0)
				publicValue = new BigInteger(1, p.y);
		
			if(p.g != null && p.g.length > 0)
				generator = new BigInteger(1, p.g);
		}
		catch(Exception e)
		{
			// Any decoding exception becomes error code 280.
			throw new CryptoException(280, "Error decoding key: password was incorrect.");
		}

		initKeys(password);
	}
}
