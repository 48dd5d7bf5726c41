package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The PKCS#12 (store types 2, 3) and JKS (4, 5) certificate stores, over java.security.KeyStore.
 * The even types name a file, the odd ones hold the store's bytes.
 */
class JavaKeyStoreProvider implements KeyStoreAccess
{
	private KeyStore keyStore = null;
	private int storeType = 3;
	private String path = "";
	private String password = "";
	private X509Certificate certificate = null;

	public void storeData(int storeType, byte[] data, String password)
	{
		this.storeType = storeType;
		this.password = password == null ? "" : password;
		InputStream in = null;
		try
		{
			keyStore = CertUtil.createKeyStore(storeType, "");
			if (storeType % 2 == 0)
			{
				path = ByteUtil.toStr(data);
				if (new File(path).exists())
					in = new FileInputStream(path);
			}
			else if (data != null && data.length > 0)
			{
				in = new ByteArrayInputStream(data);
			}
			keyStore.load(in, in == null ? null : this.password.toCharArray());
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 271, "Cannot open certificate store: " + CryptoException.describe(e));
		}
		finally
		{
			try {if (in != null) in.close();} catch (Exception e) {}
		}
	}

	private void save()
	{
		if (storeType % 2 != 0 || path.length() == 0)
			return;
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(path);
			keyStore.store(out, password.toCharArray());
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 304, "Cannot write to file: " + CryptoException.describe(e));
		}
		finally
		{
			try {if (out != null) out.close();} catch (Exception e) {}
		}
	}

	public void clear()
	{
		certificate = null;
	}

	private char[] keyPassword(String password)
	{
		return (password != null && password.length() > 0 ? password : this.password).toCharArray();
	}

	/**
	 * The alias of the certificate with this subject ("*" for the first), or whose encoding is certData.
	 */
	private String find(String subject, byte[] certData) throws Exception
	{
		String found = null;
		for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); )
		{
			String alias = (String)aliases.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if (!(cert instanceof X509Certificate))
				continue;
			String certSubject = CertificateKeyStore.describe(cert.getEncoded()).getSubject();
			if (certData != null && certData.length > 0 && ByteUtil.equalBytes(certData, cert.getEncoded()))
				return alias;
			if (subject.equals("*") || ByteUtil.equalsText(certSubject, subject) || ByteUtil.equalsText(alias, subject))
				return alias;
			if (found == null && certSubject.toLowerCase().indexOf(subject.toLowerCase()) > -1)
				found = alias;
		}
		return found;
	}

	private CertificateInfo describe(String alias, X509Certificate cert) throws Exception
	{
		CertificateInfo info = new CertificateInfo();
		byte[] encoded = cert.getEncoded();
		info.setEncoded(encoded);
		info.setDisplayName(alias);
		info.setLabel(alias);
		CertificateInfo listed = CertificateKeyStore.describe(encoded);
		info.setSubject(listed.getSubject());
		info.setIssuer(listed.getIssuer());
		info.setSerialNumber(listed.getSerialNumber());
		info.setNotBefore(DateUtil2.formatDate(cert.getNotBefore(), "dd-MMM-yyyy HH:mm:ss"));
		info.setNotAfter(DateUtil2.formatDate(cert.getNotAfter(), "dd-MMM-yyyy HH:mm:ss"));
		info.setKeyAlgorithm(cert.getPublicKey().getAlgorithm());
		info.setFormat(cert.getPublicKey().getFormat());
		info.setSignatureAlgorithm(cert.getSigAlgName());
		info.setVersion("V" + cert.getVersion());
		info.setMd5Thumbprint(CertUtil.digest("MD5", encoded));
		info.setSha1Thumbprint(CertUtil.digest("SHA1", encoded));
		info.setSha256Thumbprint(CertUtil.digest("SHA256", encoded));
		boolean[] usage = cert.getKeyUsage();
		int flags = 0;
		for (int i = 0; usage != null && i < usage.length && i < 8; i++)
		{
			if (usage[i])
				flags |= 128 >> i;
		}
		info.setKeyUsage(flags);
		return info;
	}

	public CertificateInfo generateKey(String subject, byte[] certData)
	{
		try
		{
			String alias = find(subject, certData);
			if (alias == null)
				throw new CryptoException(272, "Cannot find specified certificate.");
			certificate = (X509Certificate)keyStore.getCertificate(alias);
			return describe(alias, certificate);
		}
		catch (CryptoException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 272, "Cannot find specified certificate: " + CryptoException.describe(e));
		}
	}

	public CertificateInfo getKey(String issuer, String serialNumber)
	{
		try
		{
			for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); )
			{
				String alias = (String)aliases.nextElement();
				Certificate cert = keyStore.getCertificate(alias);
				if (cert instanceof X509Certificate)
				{
					X509Certificate x509 = (X509Certificate)cert;
					CertificateInfo info = describe(alias, x509);
					if (info.getIssuer().equals(issuer) && info.getSerialNumber().equalsIgnoreCase(serialNumber))
					{
						certificate = x509;
						return info;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 272, "Cannot find specified certificate: " + CryptoException.describe(e));
		}
		throw new CryptoException(272, "Cannot find specified certificate.");
	}

	public void load(CertStoreAction store) throws Exception
	{
		for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); )
		{
			String alias = (String)aliases.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if (cert instanceof X509Certificate)
			{
				X509Certificate x509 = (X509Certificate)cert;
				CertificateInfo info = describe(alias, x509);
				store.recordCertificate(ByteUtil.toPem(x509.getEncoded(), "CERTIFICATE"),
					info.getSubject(), info.getIssuer(), info.getSerialNumber(), keyStore.isKeyEntry(alias));
			}
		}
	}

	public Certificate[] getCertificateChain(String alias)
	{
		try
		{
			Certificate[] chain = keyStore.getCertificateChain(alias);
			if (chain == null && keyStore.getCertificate(alias) != null)
				chain = new Certificate[] { keyStore.getCertificate(alias) };
			return chain == null ? new Certificate[0] : chain;
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}

	public KeyStoreEntry[] getEntries(String subject)
	{
		Vector entries = new Vector();
		try
		{
			String alias = find(subject, null);
			Certificate[] chain = alias == null ? new Certificate[0] : getCertificateChain(alias);
			for (int i = 0; i < chain.length; i++)
				entries.add(new KeyStoreEntry(ByteUtil.toPem(chain[i].getEncoded(), "CERTIFICATE")));
		}
		catch (CryptoException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
		return (KeyStoreEntry[])entries.toArray(new KeyStoreEntry[0]);
	}

	public void storeKeyEntry(String alias, Certificate cert, PrivateKey key, String password, Certificate[] chain)
	{
		try
		{
			keyStore.setKeyEntry(alias, key, keyPassword(password), chain != null ? chain : new Certificate[] { cert });
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 288, "Cannot save certificate: " + CryptoException.describe(e));
		}
		save();
	}

	/**
	 * Creates a key pair and its certificate under the subject, signed by the issuer's key where the
	 * store holds it, self-signed otherwise.
	 */
	public void addEntry(String subject, int serialNumber, int validityDays, KeyStoreEntry key, CertificateInfo issuer,
		Vector stores, String keyParams, int keyLength, String signatureAlgorithm)
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(keyLength);
			KeyPair pair = generator.generateKeyPair();
			X509Certificate issuerCert = null;
			PrivateKey issuerKey = null;
			if (issuer != null && keyStore.isKeyEntry(issuer.getHandle()))
			{
				issuerCert = (X509Certificate)keyStore.getCertificate(issuer.getHandle());
				issuerKey = (PrivateKey)keyStore.getKey(issuer.getHandle(), password.toCharArray());
			}
			X509Certificate cert = CertUtil.toX509(CertUtil.selfSign(pair, subject, serialNumber, validityDays,
				issuerCert, issuerKey, signatureAlgorithm).getContentBytes());
			Certificate[] chain = issuerCert == null ? new Certificate[] { cert } : new Certificate[] { cert, issuerCert };
			keyStore.setKeyEntry(subject, pair.getPrivate(), password.toCharArray(), chain);
		}
		catch (CryptoException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 288, "Cannot create certificate: " + CryptoException.describe(e));
		}
		save();
	}

	public void deleteEntry(String alias)
	{
		try
		{
			keyStore.deleteEntry(alias);
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 272, "Cannot delete certificate: " + CryptoException.describe(e));
		}
		save();
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	public void setCertificate(X509Certificate certificate)
	{
		try
		{
			if (keyStore == null)
			{
				keyStore = CertUtil.createKeyStore(storeType, "");
				keyStore.load(null, null);
			}
			keyStore.setCertificateEntry(certificate.getSubjectDN().getName(), certificate);
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
		this.certificate = certificate;
	}

	/**
	 * The store leaves the key type to the certificate's algorithm: -1 when it holds entries, 0 when empty.
	 */
	public int size()
	{
		try
		{
			return keyStore.size() > 0 ? -1 : 0;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * The PEM encoded private key under the alias, or null if there is none.
	 */
	public String findAlias(String alias, String password)
	{
		try
		{
			Key key = keyStore.getKey(alias, keyPassword(password));
			if (!(key instanceof PrivateKey))
				return null;
			return ByteUtil.toStr(ByteUtil.toPem(key.getEncoded(), "PRIVATE KEY"));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public boolean containsAlias(String alias)
	{
		try
		{
			return keyStore.isKeyEntry(alias);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public String getAliasForCert(String alias)
	{
		return keyStore.getProvider().getName();
	}

	public PrivateKey getPrivateKey(String alias, String password)
	{
		try
		{
			return (PrivateKey)keyStore.getKey(alias, keyPassword(password));
		}
		catch (Exception e)
		{
			throw new CryptoException(e, 280, "Cannot read private key: " + CryptoException.describe(e));
		}
	}

	public PublicKey getPublicKey(String subject, byte[] certData)
	{
		try
		{
			String alias = find(subject, certData);
			return alias == null ? null : keyStore.getCertificate(alias).getPublicKey();
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}

	/**
	 * The PEM encoded public key of the matching certificate.
	 */
	public String encodeSecret(String subject, byte[] certData)
	{
		PublicKey key = getPublicKey(subject, certData);
		if (key == null)
			return "";
		return ByteUtil.toStr(ByteUtil.toPem(key.getEncoded(), key.getAlgorithm() + " PUBLIC KEY"));
	}
}
