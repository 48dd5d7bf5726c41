package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * A store of certificates without keys: its entries are ParamEntry (name = subject, target = the
 * certificate element), read through the encoding the subclass gives.
 */
abstract class CertificateStoreBase implements KeyStoreAccess
{
	protected Vector entries = new Vector();
	protected String selectedSubject = "";
	protected byte[] selectedCertificate = ByteUtil.EMPTY;

	/**
	 * The DER encoding of the certificate element.
	 */
	protected abstract byte[] getEncoded(ParamTarget target);

	protected X509Certificate toX509(ParamTarget target)
	{
		return CertUtil.toX509(getEncoded(target));
	}

	protected String getSubject(ParamTarget target)
	{
		return CertificateKeyStore.describe(getEncoded(target)).getSubject();
	}

	protected String getIssuer(ParamTarget target)
	{
		return CertificateKeyStore.describe(getEncoded(target)).getIssuer();
	}

	protected String getSerialNumber(ParamTarget target)
	{
		return CertificateKeyStore.describe(getEncoded(target)).getSerialNumber();
	}

	protected String getEffectiveDate(ParamTarget target)
	{
		return DateUtil2.formatDate(toX509(target).getNotBefore(), "dd-MMM-yyyy HH:mm:ss");
	}

	protected String getExpirationDate(ParamTarget target)
	{
		return DateUtil2.formatDate(toX509(target).getNotAfter(), "dd-MMM-yyyy HH:mm:ss");
	}

	protected String getPublicKeyAlgorithm(ParamTarget target)
	{
		return toX509(target).getPublicKey().getAlgorithm();
	}

	protected int getPublicKeyLength(ParamTarget target)
	{
		PublicKey key = toX509(target).getPublicKey();
		if (key instanceof java.security.interfaces.RSAPublicKey)
			return ((java.security.interfaces.RSAPublicKey)key).getModulus().bitLength();
		if (key instanceof java.security.interfaces.DSAPublicKey)
			return ((java.security.interfaces.DSAPublicKey)key).getParams().getP().bitLength();
		return 0;
	}

	/**
	 * The encoded public key (SubjectPublicKeyInfo) as hex.
	 */
	protected String getPublicKey(ParamTarget target)
	{
		byte[] key = toX509(target).getPublicKey().getEncoded();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < key.length; i++)
			hex.append(Integer.toHexString((key[i] & 255) | 256).substring(1).toUpperCase());
		return hex.toString();
	}

	protected String getSignatureAlgorithm(ParamTarget target)
	{
		return toX509(target).getSigAlgName();
	}

	/**
	 * The key usage flags (128 digital signature ... 1 encipher only).
	 */
	protected int getKeyUsage(ParamTarget target)
	{
		boolean[] usage = toX509(target).getKeyUsage();
		int flags = 0;
		for (int i = 0; usage != null && i < usage.length && i < 8; i++)
		{
			if (usage[i])
				flags |= 128 >> i;
		}
		return flags;
	}

	/**
	 * The entry with the subject ("*" for the last), or whose encoding is certData.
	 */
	private ParamEntry find(String subject, byte[] certData)
	{
		ParamEntry found = null;
		for (int i = 0; i < entries.size(); i++)
		{
			ParamEntry e = (ParamEntry)entries.get(i);
			if (subject.equals("*") || ByteUtil.equalsText(e.name, subject))
				found = e;
			else if (found == null && e.name.toLowerCase().indexOf(subject.toLowerCase()) > -1)
				found = e;
			if (ByteUtil.equalBytes(certData, getEncoded(e.target)))
				found = e;
		}
		return found;
	}

	public void load(CertStoreAction store) throws Exception
	{
		for (int i = 0; i < entries.size(); i++)
		{
			ParamTarget cert = ((ParamEntry)entries.get(i)).target;
			store.recordCertificate(ByteUtil.toPem(getEncoded(cert), "CERTIFICATE"), getSubject(cert), getIssuer(cert),
				getSerialNumber(cert), false);
		}
	}

	public CertificateInfo getKey(String issuer, String serialNumber)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			ParamTarget cert = ((ParamEntry)entries.get(i)).target;
			if (getIssuer(cert).equals(issuer) && getSerialNumber(cert).equalsIgnoreCase(serialNumber))
				return generateKey("", getEncoded(cert));
		}
		throw new CryptoException(272, "Cannot find specified certificate.");
	}

	/**
	 * The certificate with the subject followed by its issuers found in the store.
	 */
	public KeyStoreEntry[] getEntries(String subject)
	{
		Vector chain = new Vector();
		ParamEntry e = find(subject, ByteUtil.EMPTY);
		while (e != null && chain.size() < entries.size())
		{
			chain.add(new KeyStoreEntry(ByteUtil.toPem(getEncoded(e.target), "CERTIFICATE")));
			String issuer = getIssuer(e.target);
			if (issuer.equals(e.name))
				break;
			ParamEntry parent = null;
			for (int i = 0; i < entries.size(); i++)
			{
				if (((ParamEntry)entries.get(i)).name.equals(issuer))
					parent = (ParamEntry)entries.get(i);
			}
			e = parent;
		}
		return (KeyStoreEntry[])chain.toArray(new KeyStoreEntry[0]);
	}

	public Certificate[] getCertificateChain(String alias)
	{
		KeyStoreEntry[] chain = getEntries(alias);
		Certificate[] certs = new Certificate[chain.length];
		for (int i = 0; i < chain.length; i++)
			certs[i] = CertUtil.toX509(chain[i].getEncoded());
		return certs;
	}

	public X509Certificate getCertificate()
	{
		return selectedCertificate.length > 0 ? CertUtil.toX509(selectedCertificate) : null;
	}

	public PublicKey getPublicKey(String subject, byte[] certData)
	{
		ParamEntry e = find(subject, certData);
		return e == null ? null : toX509(e.target).getPublicKey();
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

	/**
	 * Certificates only: -1 when the store holds some, 0 when empty.
	 */
	public int size()
	{
		return entries.size() > 0 ? -1 : 0;
	}

	public String findAlias(String alias, String password)
	{
		return null;
	}

	public boolean containsAlias(String alias)
	{
		return false;
	}

	public String getAliasForCert(String alias)
	{
		return "";
	}

	public PrivateKey getPrivateKey(String alias, String password)
	{
		return null;
	}

	public void clear()
	{
		selectedCertificate = ByteUtil.EMPTY;
	}

	public void storeKeyEntry(String alias, Certificate cert, PrivateKey key, String password, Certificate[] chain)
	{
		throw new CryptoException(702, "Functionality not available");
	}

	public void addEntry(String subject, int serialNumber, int validityDays, KeyStoreEntry key, CertificateInfo issuer,
		Vector stores, String keyParams, int keyLength, String signatureAlgorithm)
	{
		throw new CryptoException(702, "Functionality not available");
	}

	public void deleteEntry(String alias)
	{
		throw new CryptoException(702, "Functionality not available");
	}

	public void setCertificate(X509Certificate certificate)
	{
		throw new CryptoException(702, "Functionality not available");
	}
}
