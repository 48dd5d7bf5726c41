package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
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
	 * A PEM block ("-----BEGIN label-----") or an SSH2 one ("---- BEGIN SSH2 kind KEY ----"):
	 * 3 the PEM label, 5 the key type ("RSA PRIVATE"), 7 the key kind, 8 the headers, 9 the base64 data.
	 */
	public static final Regex PEM_PATTERN = new Regex("(-----BEGIN |---- BEGIN SSH2 )(?=()((?<=-----BEGIN )[A-Z0-9 ]+?(?=-----))?)"
		+ "(?=((([A-Z0-9 ]*?)((?:(?<=SSH2 )ENCRYPTED )?(?:PRIVATE|PUBLIC))) KEY)?)[^\\r\\n]*\\r?\\n"
		+ "((?:[A-Za-z0-9-]+: ?[^\\r\\n]*\\r?\\n)*)\\s*([A-Za-z0-9+/=\\s]*?)\\s*-{4,5} ?END [^\\r\\n]*?-{4,5}");

	/** An OpenSSH public key line: 1 the algorithm, 2 the base64 key. */
	public static final Regex SSH_PATTERN = new Regex("(ssh-rsa|ssh-dss) ([A-Za-z0-9+/=]+)");

	/** A PuTTY key: 1 the key type, 3 the encryption, 6 the public lines, 8 the private lines. */
	public static final Regex PPK_PATTERN = new Regex("PuTTY-User-Key-File-(\\d+): *([^\\r\\n]*)\\r?\\nEncryption: *([^\\r\\n]*)\\r?\\n"
		+ "Comment: *([^\\r\\n]*)\\r?\\nPublic-Lines: *(\\d+)\\r?\\n([A-Za-z0-9+/=\\r\\n]*?)\\r?\\n"
		+ "Private-Lines: *(\\d+)\\r?\\n([A-Za-z0-9+/=\\r\\n]*?)\\r?\\nPrivate-MAC");

	/** A PEM header: 1 the name, 2 the value. */
	public static final Regex DEK_PATTERN = new Regex("([A-Za-z0-9-]+): *([^\\r\\n]*)");

	private static final String[][] OID_NAMES = {
		{ "2.5.4.3", "CN" }, { "2.5.4.4", "SN" }, { "2.5.4.5", "SERIALNUMBER" }, { "2.5.4.6", "C" }, { "2.5.4.7", "L" },
		{ "2.5.4.8", "S" }, { "2.5.4.9", "STREET" }, { "2.5.4.10", "O" }, { "2.5.4.11", "OU" }, { "2.5.4.12", "T" },
		{ "2.5.4.42", "G" }, { "2.5.4.43", "I" }, { "1.2.840.113549.1.9.1", "E" }, { "0.9.2342.19200300.100.1.25", "DC" },
		{ "0.9.2342.19200300.100.1.1", "UID" } };

	private static final String[][] SIGNATURE_NAMES = {
		{ "1.2.840.113549.1.1.2", "md2RSA" }, { "1.2.840.113549.1.1.11", "sha256RSA" }, { "1.2.840.113549.1.1.12", "sha384RSA" },
		{ "1.2.840.113549.1.1.13", "sha512RSA" }, { "1.2.840.113549.1.1.14", "sha224RSA" }, { "1.2.840.113549.1.1.10", "RSASSA-PSS" },
		{ "2.16.840.1.101.3.4.3.2", "sha256DSA" }, { "1.2.840.10045.4.1", "sha1ECDSA" }, { "1.2.840.10045.4.3.2", "sha256ECDSA" },
		{ "1.2.840.10045.4.3.3", "sha384ECDSA" }, { "1.2.840.10045.4.3.4", "sha512ECDSA" } };

	/**
	 * The short name of a distinguished name attribute, null if it has none.
	 */
	public static String oidName(String oid)
	{
		for (int i = 0; i < OID_NAMES.length; i++)
		{
			if (OID_NAMES[i][0].equals(oid))
				return OID_NAMES[i][1];
		}
		return null;
	}

	/**
	 * The name of a signature algorithm, the id itself where it is not known.
	 */
	public static String signatureAlgorithmName(String oid)
	{
		for (int i = 0; i < SIGNATURE_NAMES.length; i++)
		{
			if (SIGNATURE_NAMES[i][0].equals(oid))
				return SIGNATURE_NAMES[i][1];
		}
		return oid;
	}

	/**
	 * The bytes of DER data as they are, of base64 text decoded.
	 */
	public static byte[] decode(byte[] data)
	{
		if (data.length > 0 && data[0] == 0x30)
			return data;
		try
		{
			return ByteUtil.decodeBase64(ByteUtil.toStr(data).trim());
		}
		catch (IllegalArgumentException e)
		{
			throw new CryptoException(e, 271, "Cannot open certificate store: the data is not base64 encoded.");
		}
	}

	/**
	 * The contents of the store file named.
	 */
	public static byte[] decodeText(String path)
	{
		File f = new File(path);
		if (!f.exists())
			throw new CryptoException(303, "Could not open file (" + f.getName() + ").");
		try
		{
			return Files.readAllBytes(f.toPath());
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 305, "Could not read file (" + f.getName() + ").");
		}
	}

	/**
	 * The DER data of the first PEM block of the text.
	 */
	public static byte[] pemToDer(byte[] pem)
	{
		RegexMatcher m = PEM_PATTERN.matcher(ByteUtil.toStr(pem));
		if (!m.hasMatch())
			throw new CryptoException(271, "Cannot open certificate store: no PEM data found.");
		return decode(ByteUtil.toBytes(m.group(9)));
	}

	public static KeyPair rsaKeyPair(RSAPrivateKey privateKey, RSAPublicKey publicKey)
	{
		return new KeyPair(publicKey, privateKey);
	}

	public static KeyPair dsaKeyPair(DSAPrivateKey privateKey, DSAPublicKey publicKey)
	{
		return new KeyPair(publicKey, privateKey);
	}

	private static byte[] md5(byte[] a, byte[] b, byte[] c) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(a);
		md.update(b);
		md.update(c);
		return md.digest();
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/**
	 * Decrypts a key: an OpenSSL PEM key (DEK-Info cipher and IV, the key from the password and the
	 * IV's first 8 bytes as in EVP_BytesToKey with MD5), or an ssh.com key (sshcom; the key from MD5
	 * of the password, a zero IV).
	 */
	public static byte[] decrypt(byte[] data, String password, String cipher, byte[] iv, boolean sshcom)
	{
		if (cipher == null || cipher.length() == 0 || cipher.equalsIgnoreCase("none"))
			return sshcom ? new SshReader(data).readBytes() : data;
		String name = cipher.toUpperCase();
		String transform;
		int keyLength;
		if (name.startsWith("DES-EDE3") || name.startsWith("3DES"))
		{
			transform = "DESede";
			keyLength = 24;
		}
		else if (name.startsWith("DES"))
		{
			transform = "DES";
			keyLength = 8;
		}
		else if (name.startsWith("AES-128") || name.startsWith("AES128"))
		{
			transform = "AES";
			keyLength = 16;
		}
		else if (name.startsWith("AES-256") || name.startsWith("AES256"))
		{
			transform = "AES";
			keyLength = 32;
		}
		else
		{
			throw new CryptoException(271, "Cannot open certificate store: unsupported key encryption " + cipher + ".");
		}
		try
		{
			byte[] pass = ByteUtil.toBytes(password == null ? "" : password);
			int blockSize = transform.equals("AES") ? 16 : 8;
			byte[] salt = sshcom ? new byte[0] : ByteUtil.adjustLength(8, iv);
			byte[] key = new byte[0];
			byte[] last = new byte[0];
			while (key.length < keyLength)
			{
				last = sshcom ? md5(pass, key, new byte[0]) : md5(last, pass, salt);
				key = concat(key, last);
			}
			Cipher c = Cipher.getInstance(transform + "/CBC/" + (sshcom ? "NoPadding" : "PKCS5Padding"));
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ByteUtil.adjustLength(keyLength, key), transform),
				new IvParameterSpec(sshcom ? new byte[blockSize] : ByteUtil.adjustLength(blockSize, iv)));
			byte[] plain = c.doFinal(data);
			if (sshcom)
				plain = new SshReader(plain).readBytes();
			return plain;
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 271, "Cannot open certificate store: the password is incorrect.");
		}
	}

	/**
	 * Decrypts a PKCS#8 key encrypted with PBES2: a PBKDF2 key (the named HMAC) and a CBC cipher.
	 */
	public static byte[] decryptPbes2(byte[] data, String password, String cipher, byte[] salt, boolean sshcom,
		String prf, int iterations, byte[] iv)
	{
		try
		{
			String transform = cipher.toUpperCase().startsWith("DES-EDE3") ? "DESede" : "DES";
			int keyLength = transform.equals("DESede") ? 24 : 8;
			String hmac = prf.toLowerCase().startsWith("hmac") ? prf.substring(4).toUpperCase() : prf.toUpperCase();
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmac" + hmac);
			byte[] key = f.generateSecret(new PBEKeySpec((password == null ? "" : password).toCharArray(), salt, iterations, keyLength * 8)).getEncoded();
			Cipher c = Cipher.getInstance(transform + "/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, transform), new IvParameterSpec(iv));
			return c.doFinal(data);
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 271, "Cannot open certificate store: the password is incorrect.");
		}
	}

	/**
	 * Decrypts the private lines of a PuTTY key: "none", or "aes256-cbc" with the key
	 * SHA1(0,0,0,0,password) | SHA1(0,0,0,1,password) and a zero IV.
	 */
	public static byte[] decryptPpk(byte[] data, String password, String encryption)
	{
		if (encryption == null || encryption.trim().equalsIgnoreCase("none"))
			return data;
		if (!encryption.trim().equalsIgnoreCase("aes256-cbc"))
			throw new CryptoException(271, "Cannot open certificate store: unsupported PPK encryption " + encryption + ".");
		try
		{
			byte[] pass = ByteUtil.toBytes(password == null ? "" : password);
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(new byte[] { 0, 0, 0, 0 });
			byte[] key = sha.digest(pass);
			sha.update(new byte[] { 0, 0, 0, 1 });
			key = concat(key, sha.digest(pass));
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ByteUtil.adjustLength(32, key), "AES"), new IvParameterSpec(new byte[16]));
			return c.doFinal(data);
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 271, "Cannot open certificate store: the password is incorrect.");
		}
	}

	/**
	 * Whether the certificate's signature verifies with the public key of the issuer's.
	 */
	public static boolean isSignedBy(SequenceCodec2 certificate, KeyStoreEntry issuer) throws ProviderException
	{
		try
		{
			toX509(certificate.getContentBytes()).verify(toX509(issuer.getEncoded()).getPublicKey());
			return true;
		}
		catch (java.security.SignatureException e)
		{
			return false;
		}
		catch (Exception e)
		{
			throw new ProviderException("Cannot verify the certificate: " + CryptoException.describe(e));
		}
	}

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
	 * The DSA parameters and public value of the certificate's key, and X where the certificate holds its private key.
	 */
	public static Object getPublicKey(KeyStoreEntry certificate)
	{
		java.security.interfaces.DSAPublicKey key = (java.security.interfaces.DSAPublicKey)certificate.getPublicKey();
		DsaParams params = new DsaParams();
		params.p = key.getParams().getP().toByteArray();
		params.q = key.getParams().getQ().toByteArray();
		params.g = key.getParams().getG().toByteArray();
		params.y = key.getY().toByteArray();
		if (certificate.getPrivateKey() instanceof DSAPrivateKey)
			params.x = ((DSAPrivateKey)certificate.getPrivateKey()).getX().toByteArray();
		return params;
	}

	public static void checkDsaKey(DsaParams key) throws CryptoException
	{
		if (key.p == null || key.q == null || key.g == null || key.y == null)
			throw new CryptoException(121, "DSA key data is missing one or more parameters.");
	}

	/**
	 * Makes a DER X.509 v3 certificate for the key pair, signed by the issuer's key
	 * (the certificate is self-signed where no issuer is given).
	 */
	public static SequenceCodec2 selfSign(Object keyInfo, String subject, int serialNumber, int validityDays,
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
			long end = now + validityDays * 86400000L;
			// from 2050 on a date is a GeneralizedTime (RFC 5280, 4.1.2.5)
			boolean generalized = end >= 2524608000000L;
			if (generalized)
				utc.applyPattern("yyyyMMddHHmmss'Z'");
			validity.writeElement(ByteUtil.toBytes(utc.format(new Date(end))), generalized ? 0x18 : 0x17);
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

			byte[] signature;
			if (keyAlgorithm.equals("DSA"))
			{
				// the JDK's SHA1withDSA refuses keys over 1024 bits; DSA itself takes the digest's leftmost bits
				java.security.interfaces.DSAParams dsa = ((DSAPrivateKey)signingKey).getParams();
				signature = DsaEngine.sign(dsa.getP(), dsa.getQ(), dsa.getG(), ((DSAPrivateKey)signingKey).getX(),
					MessageDigest.getInstance(hash).digest(tbs.toByteArray()), 0);
			}
			else
			{
				Signature signer = Signature.getInstance(hash + "with" + keyAlgorithm);
				signer.initSign(signingKey);
				signer.update(tbs.toByteArray());
				signature = signer.sign();
			}

			AsnWriter cert = new AsnWriter();
			cert.write(tbs.toByteArray());
			cert.write(algorithm.toByteArray());
			byte[] bits = new byte[signature.length + 1];
			System.arraycopy(signature, 0, bits, 1, signature.length);
			cert.writeElement(bits, 3);
			cert.wrapWithTag(0x30);
			CertificateHolder holder = new CertificateHolder();
			holder.decode(cert.toByteArray());
			return holder.certificate;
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
