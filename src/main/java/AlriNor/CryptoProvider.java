package AlriNor;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * The RSA and DSA operations of the TLS key exchange, over the platform provider. Signatures are made over the
 * hash as given (the MD5 and SHA-1 hashes side by side for RSA, SHA-1 for DSA, whose signature is r and s side by side, made by DsaEngine).
 */
class CryptoProvider
{
	static Object createKeyGenerator(String algorithm) throws CryptoFailureException
	{
		if (algorithm.equalsIgnoreCase("RSA"))
			return new RsaKeyGenerator();
		throw new CryptoFailureException(278, "Key generator " + algorithm + " is not supported.");
	}

	static void initKeyGenerator(RsaKeyGenerator generator, int keySize)
	{
		generator.keySize = keySize;
	}

	static byte[] rsaEncrypt(RsaKeyParameters key, byte[] data) throws CryptoFailureException
	{
		return rsa(Cipher.ENCRYPT_MODE, publicKey(key), data, false);
	}

	static byte[] rsaDecrypt(RsaKeyParameters key, byte[] data, boolean oaep) throws CryptoFailureException
	{
		return rsa(Cipher.DECRYPT_MODE, privateKey(key), data, oaep);
	}

	static byte[] rsaSign(RsaKeyParameters key, byte[] hash, String hashAlgorithm) throws CryptoFailureException
	{
		try
		{
			Signature signer = Signature.getInstance("NONEwithRSA");
			signer.initSign(privateKey(key));
			signer.update(hash);
			return signer.sign();
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "RSA signing failed: " + CryptoException.describe(e));
		}
	}

	static boolean rsaVerify(RsaKeyParameters key, byte[] signature, byte[] hash, String hashAlgorithm) throws CryptoFailureException
	{
		return verify("NONEwithRSA", publicKey(key), signature, hash);
	}

	static byte[] dsaSign(DsaParams key, byte[] hash, String hashAlgorithm) throws CryptoFailureException
	{
		try
		{
			return DsaEngine.sign(big(key.p), big(key.q), big(key.g), big(key.x), hash, 1);
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "DSA signing failed: " + CryptoException.describe(e));
		}
	}

	static boolean dsaVerify(DsaParams key, byte[] signature, byte[] hash, String hashAlgorithm) throws CryptoFailureException
	{
		try
		{
			return DsaEngine.verify(big(key.p), big(key.q), big(key.g), big(key.y), hash, signature);
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "Invalid DSA key: " + CryptoException.describe(e));
		}
	}

	private static BigInteger big(byte[] value)
	{
		return new BigInteger(1, value);
	}

	private static boolean verify(String algorithm, PublicKey key, byte[] signature, byte[] hash) throws CryptoFailureException
	{
		try
		{
			Signature verifier = Signature.getInstance(algorithm);
			verifier.initVerify(key);
			verifier.update(hash);
			return verifier.verify(signature);
		}
		catch (java.security.SignatureException e)
		{
			return false;
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "Signature check failed: " + CryptoException.describe(e));
		}
	}

	private static byte[] rsa(int mode, Key key, byte[] data, boolean oaep) throws CryptoFailureException
	{
		try
		{
			Cipher cipher = Cipher.getInstance(oaep ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "RSA operation failed: " + CryptoException.describe(e));
		}
	}

	private static PublicKey publicKey(RsaKeyParameters key) throws CryptoFailureException
	{
		try
		{
			return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(big(key.modulus), big(key.publicExponent)));
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "Invalid RSA public key: " + CryptoException.describe(e));
		}
	}

	private static PrivateKey privateKey(RsaKeyParameters key) throws CryptoFailureException
	{
		try
		{
			if (key.primeP == null)
				return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(big(key.modulus), big(key.privateExponent)));
			return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(big(key.modulus), big(key.publicExponent),
					big(key.privateExponent), big(key.primeP), big(key.primeQ), big(key.primeExponentP), big(key.primeExponentQ),
					big(key.crtCoefficient)));
		}
		catch (Exception e)
		{
			throw new CryptoFailureException(278, "Invalid RSA private key: " + CryptoException.describe(e));
		}
	}
}
