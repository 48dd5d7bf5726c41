package AlriNor;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import javax.security.auth.x500.X500Principal;

/**
 * Certificate and key helpers of the certificate stores.
 */
class CertUtil
{
	/**
	 * The KeyFormat setting of the certificate manager.
	 */
	public static int keyFormat = 0;

	/**
	 * Creates an empty JDK key store: JKS for the store types 4 and 5, PKCS#12 otherwise.
	 */
	public static KeyStore createKeyStore(int storeType, String provider) throws Exception
	{
		String type = storeType == 4 || storeType == 5 ? "JKS" : "PKCS12";
		if (provider == null || provider.length() == 0)
			return KeyStore.getInstance(type);
		return KeyStore.getInstance(type, provider);
	}

	/**
	 * The digest of the data as upper case hex, the thumbprint of a certificate.
	 */
	public static String digest(String algorithm, byte[] data)
	{
		try
		{
			String name = algorithm.toUpperCase();
			if (name.startsWith("SHA") && name.indexOf('-') < 0)
				name = "SHA-" + name.substring(3);
			byte[] hash = MessageDigest.getInstance(name).digest(data);
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < hash.length; i++)
			{
				hex.append(Character.toUpperCase(Character.forDigit((hash[i] >> 4) & 15, 16)));
				hex.append(Character.toUpperCase(Character.forDigit(hash[i] & 15, 16)));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}

	public static X509Certificate toX509(byte[] encoded)
	{
		try
		{
			return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 280, "Invalid certificate: " + CryptoException.describe(e));
		}
	}

	/**
	 * Makes a DER X.509 v3 certificate for the key pair, signed by the issuer's key
	 * (the certificate is self-signed where no issuer is given).
	 */
	public static byte[] selfSign(Object keyInfo, String subject, int serialNumber, int validityDays,
			X509Certificate issuer, PrivateKey issuerKey, String hashAlgorithm) throws ProviderException
	{
		KeyPair keyPair = (KeyPair)keyInfo;
		PrivateKey signingKey = issuerKey != null ? issuerKey : keyPair.getPrivate();
		String keyAlgorithm = signingKey.getAlgorithm();
		String hash = hashAlgorithm == null || hashAlgorithm.length() == 0 ? "SHA256" : hashAlgorithm.toUpperCase().replace("-", "");
		String oid = signatureOid(hash, keyAlgorithm);
		try
		{
			byte[] subjectName = new X500Principal(subject).getEncoded();
			byte[] issuerName = issuer != null ? issuer.getSubjectX500Principal().getEncoded() : subjectName;

			AsnWriter algorithm = new AsnWriter();
			algorithm.write(oid, 6);
			if (keyAlgorithm.equals("RSA"))
				algorithm.writeElement(new byte[0], 5);
			algorithm.wrapWithTag(0x30);

			SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			long now = System.currentTimeMillis();
			AsnWriter validity = new AsnWriter();
			validity.writeElement(ByteUtil.toBytes(utc.format(new Date(now))), 0x17);
			validity.writeElement(ByteUtil.toBytes(utc.format(new Date(now + validityDays * 86400000L))), 0x17);
			validity.wrapWithTag(0x30);

			AsnWriter version = new AsnWriter();
			version.writeElement(new byte[] { 2 }, 2);
			version.wrapWithTag(0xA0);

			AsnWriter tbs = new AsnWriter();
			tbs.write(version.toByteArray());
			tbs.writeElement(BigInteger.valueOf(serialNumber).toByteArray(), 2);
			tbs.write(algorithm.toByteArray());
			tbs.write(issuerName);
			tbs.write(validity.toByteArray());
			tbs.write(subjectName);
			tbs.write(keyPair.getPublic().getEncoded());
			tbs.wrapWithTag(0x30);

			Signature signer = Signature.getInstance(hash + "with" + keyAlgorithm);
			signer.initSign(signingKey);
			signer.update(tbs.toByteArray());
			byte[] signature = signer.sign();

			AsnWriter cert = new AsnWriter();
			cert.write(tbs.toByteArray());
			cert.write(algorithm.toByteArray());
			byte[] bits = new byte[signature.length + 1];
			System.arraycopy(signature, 0, bits, 1, signature.length);
			cert.writeElement(bits, 3);
			cert.wrapWithTag(0x30);
			return cert.toByteArray();
		}
		catch (Exception e)
		{
			throw new ProviderException("Cannot create certificate: " + CryptoException.describe(e));
		}
	}

	private static String signatureOid(String hash, String keyAlgorithm) throws ProviderException
	{
		if (keyAlgorithm.equals("RSA"))
		{
			if (hash.equals("MD5")) return "1.2.840.113549.1.1.4";
			if (hash.equals("SHA1")) return "1.2.840.113549.1.1.5";
			if (hash.equals("SHA256")) return "1.2.840.113549.1.1.11";
			if (hash.equals("SHA384")) return "1.2.840.113549.1.1.12";
			if (hash.equals("SHA512")) return "1.2.840.113549.1.1.13";
		}
		else if (keyAlgorithm.equals("DSA"))
		{
			if (hash.equals("SHA1")) return "1.2.840.10040.4.3";
			if (hash.equals("SHA256")) return "2.16.840.1.101.3.4.3.2";
		}
		throw new ProviderException("Unsupported signature algorithm: " + hash + " with " + keyAlgorithm + ".");
	}
}
