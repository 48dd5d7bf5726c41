package AlriNor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA over the platform provider: signs a hash that is given (not the data) and verifies such a signature.
 * Signature format 0 is the DER SEQUENCE { r, s }, 1 is r and s side by side.
 */
class DsaEngine extends DsaSignature
{
	private String algorithm;
	private int keySize;
	private DsaParams key = null;

	DsaEngine()
	{
		this("DSA", 1024);
	}

	DsaEngine(String algorithm, int keySize)
	{
		this.algorithm = algorithm;
		this.keySize = keySize;
	}

	public void reset()
	{
		key = null;
	}

	public int getKeySize()
	{
		return key != null ? new BigInteger(1, key.p).bitLength() : keySize;
	}

	public void setKeySize(int keySize)
	{
		this.keySize = keySize;
	}

	public void setKey(DsaParams key) throws ProviderException
	{
		this.key = key;
	}

	/**
	 * The key's parts; X only where isPrivate.
	 */
	public DsaParams getKey(boolean isPrivate) throws ProviderException
	{
		if (key == null)
			throw new CryptoException(102, "No Key specified.");
		DsaParams params = new DsaParams();
		params.p = key.p;
		params.q = key.q;
		params.g = key.g;
		params.y = key.y;
		if (isPrivate)
			params.x = key.x;
		return params;
	}

	/**
	 * Makes a new key pair of the key size and returns its parts (X only where isPrivate).
	 */
	public DsaParams generateKey(boolean isPrivate, boolean reuseParams) throws ProviderException
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
			generator.initialize(keySize);
			KeyPair pair = generator.generateKeyPair();
			DSAParams dsa = ((DSAPublicKey)pair.getPublic()).getParams();
			key = new DsaParams();
			key.p = dsa.getP().toByteArray();
			key.q = dsa.getQ().toByteArray();
			key.g = dsa.getG().toByteArray();
			key.y = ((DSAPublicKey)pair.getPublic()).getY().toByteArray();
			key.x = ((DSAPrivateKey)pair.getPrivate()).getX().toByteArray();
			return getKey(isPrivate);
		}
		catch (Exception e)
		{
			throw new ProviderException("Cannot generate DSA key: " + CryptoException.describe(e));
		}
	}

	public byte[] sign(byte[] hash, String digest, int format) throws ProviderException
	{
		if (key == null || key.x == null)
			throw new CryptoException(102, "No private key specified.");
		try
		{
			Signature signer = Signature.getInstance(format == 1 ? "NONEwithDSAinP1363Format" : "NONEwithDSA");
			signer.initSign(KeyFactory.getInstance("DSA").generatePrivate(new DSAPrivateKeySpec(
					new BigInteger(1, key.x), new BigInteger(1, key.p), new BigInteger(1, key.q), new BigInteger(1, key.g))));
			signer.update(hash);
			return signer.sign();
		}
		catch (Exception e)
		{
			throw new ProviderException("Cannot sign: " + CryptoException.describe(e));
		}
	}

	public boolean verify(byte[] hash, String digest, byte[] signature) throws ProviderException
	{
		if (key == null || key.y == null)
			throw new CryptoException(102, "No public key specified.");
		try
		{
			// r and s side by side take twice q's length; else the signature is DER
			int qLength = (new BigInteger(1, key.q).bitLength() + 7) / 8;
			Signature verifier = Signature.getInstance(signature.length == 2 * qLength ? "NONEwithDSAinP1363Format" : "NONEwithDSA");
			verifier.initVerify(KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(
					new BigInteger(1, key.y), new BigInteger(1, key.p), new BigInteger(1, key.q), new BigInteger(1, key.g))));
			verifier.update(hash);
			return verifier.verify(signature);
		}
		catch (java.security.SignatureException e)
		{
			return false;
		}
		catch (Exception e)
		{
			throw new ProviderException("Cannot verify: " + CryptoException.describe(e));
		}
	}

	@Override
	public byte[] sign(byte[] data) throws CryptoException
	{
		return sign(data, "sha1", 1);
	}

	@Override
	public boolean verify(byte[] signedData, byte[] source) throws CryptoException
	{
		return verify(source, "sha1", signedData);
	}

	@Override
	public DsaParams getParams(boolean isPriv) throws CryptoException
	{
		return getKey(isPriv);
	}

	@Override
	public void setParams(DsaParams params) throws CryptoException
	{
		setKey(params);
	}
}
