package AlriNor;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.List;

/**
 * The certificate object of the components (the one KeyStoreEntry is), with the text forms and the store
 * properties a component's certificate settings read and write. Store types as KeyStoreEntry's.
 */
public class Certificate extends KeyStoreEntry
{
	private int storeType;
	private byte[] store = new byte[0];
	private String storePassword = "";

	public Certificate()
	{
		super();
	}

	public Certificate(String encoded)
	{
		super(encoded);
	}

	public Certificate(byte[] encoded)
	{
		super(encoded);
	}

	public Certificate(int storeType, String store, String storePassword, String subject)
	{
		this(storeType, ByteUtil.toBytes(store), storePassword, subject);
	}

	public Certificate(int storeType, byte[] store, String storePassword, String subject)
	{
		super(storeType, store, storePassword, subject);
		keepStore(storeType, store, storePassword);
	}

	public Certificate(int storeType, String store, String storePassword, byte[] encoded)
	{
		this(storeType, ByteUtil.toBytes(store), storePassword, encoded);
	}

	public Certificate(int storeType, byte[] store, String storePassword, byte[] encoded)
	{
		super(storeType, store, storePassword, "", encoded);
		keepStore(storeType, store, storePassword);
	}

	private void keepStore(int storeType, byte[] store, String storePassword)
	{
		this.storeType = storeType;
		this.store = Strings.copyBytes(store);
		this.storePassword = storePassword;
	}

	// the certificate of the DER or PEM bytes
	public void setEncoded(byte[] encoded)
	{
		setCertificate(CertUtil.toX509(encoded));
	}

	public String getEffectiveDate()
	{
		return getHandle() == null ? "" : getHandle().getNotBefore();
	}

	public String getExpirationDate()
	{
		return getHandle() == null ? "" : getHandle().getNotAfter();
	}

	public String getExtendedKeyUsage()
	{
		if (getHandle() != null && getHandle().getExtendedKeyUsage() != null)
			return getHandle().getExtendedKeyUsage();
		X509Certificate cert = getX509Certificate();
		try {
			List usages = cert == null ? null : cert.getExtendedKeyUsage();
			if (usages == null)
				return "";
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < usages.size(); i++)
				text.append(i > 0 ? "," : "").append(usages.get(i));
			return text.toString();
		}
		catch (java.security.cert.CertificateParsingException e) {
			throw new CryptoException(e, 280, "Invalid certificate: " + CryptoException.describe(e));
		}
	}

	public void setExtendedKeyUsage(String usage)
	{
		getHandle().setExtendedKeyUsage(usage);
	}

	public String getFingerprint()
	{
		return getThumbprintMd5();
	}

	public String getFingerprintSha1()
	{
		return getThumbprintSha1();
	}

	public String getThumbprintMd5()
	{
		return getHandle() == null ? "" : getHandle().getMd5Thumbprint();
	}

	public String getThumbprintSha1()
	{
		return getHandle() == null ? "" : getHandle().getSha1Thumbprint();
	}

	public void setIssuer(String issuer)
	{
		getHandle().setIssuer(issuer);
	}

	public void setSubject(String subject)
	{
		getHandle().setSubject(subject);
	}

	public boolean isPrivateKeyAvailable()
	{
		return getPrivateKey() != null;
	}

	// the private key, base64 encoded, when the store gives it
	public String getPrivateKeyText()
	{
		return encode(getPrivateKey());
	}

	public String getPrivateKeyContainer()
	{
		return isPrivateKeyAvailable() ? getAlias() : "";
	}

	// the public key, base64 encoded
	public String getPublicKeyText()
	{
		X509Certificate cert = getX509Certificate();
		return encode(cert == null ? null : cert.getPublicKey());
	}

	public String getPublicKeyAlgorithm()
	{
		return getAlgorithm();
	}

	public void setPublicKeyAlgorithm(String algorithm)
	{
		getHandle().setKeyAlgorithm(algorithm);
	}

	public int getPublicKeyLength()
	{
		X509Certificate cert = getX509Certificate();
		PublicKey key = cert == null ? null : cert.getPublicKey();
		if (key instanceof RSAPublicKey)
			return ((RSAPublicKey)key).getModulus().bitLength();
		if (key instanceof DSAPublicKey)
			return ((DSAPublicKey)key).getParams().getP().bitLength();
		if (key instanceof ECPublicKey)
			return ((ECPublicKey)key).getParams().getOrder().bitLength();
		return 0;
	}

	public String getSignatureAlgorithm()
	{
		return getHandle() == null ? "" : getHandle().getSignatureAlgorithm();
	}

	public String getVersion()
	{
		return getHandle() == null ? "" : getHandle().getVersion();
	}

	public byte[] getStore()
	{
		return store;
	}

	public void setStore(byte[] store)
	{
		this.store = Strings.copyBytes(store);
	}

	public String getStorePassword()
	{
		return storePassword;
	}

	public void setStorePassword(String storePassword)
	{
		this.storePassword = storePassword;
	}

	public int getStoreType()
	{
		return storeType;
	}

	public void setStoreType(int storeType)
	{
		this.storeType = storeType;
	}

	private static String encode(Key key)
	{
		return key == null ? "" : Base64.getEncoder().encodeToString(key.getEncoded());
	}
}
