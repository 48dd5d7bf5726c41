/*
 * Wraps one certificate entry of a key store. The constructors record the store type, store bytes,
 * password and subject; load then picks a KeyStoreAccess implementation and asks it for a
 * CertificateInfo. The getters delegate either to that store (keyStore) or to that CertificateInfo
 * (keyEntry). keyStore stays null until load or setCertificate runs, while keyEntry starts as an
 * empty CertificateInfo and is cleared by delete. Most getters fall back to an empty string, zero,
 * null or an empty array when the object they use is null. PEM certificate bytes, the key type and
 * the chain vector are computed on first use and kept in fields.
 */
package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class KeyStoreEntry extends ObjectBase
{
	/**
	 * Parallel to KEY_USAGE_NAMES: the name at index i maps to the bit at index i.
	 */
	protected static final int[] KEY_USAGE_BITS;
	protected static final String[] KEY_USAGE_NAMES;
	static final byte[] DEFAULT_BYTES = ByteUtil.EMPTY;
	private byte[] certificate;
	private byte[] storeData;
	private String alias;
	private String previousSubject;
	private String storePassword;
	private String subject;
	private int keyType;
	private int storeType;
	private CertificateInfo keyEntry;
	private Vector certificateChain;
	private KeyStoreAccess keyStore;
	private boolean fresh;
	private boolean loaded;
	private boolean keyIncluded;
	
	/**
	 * keyStore is left null, so the store-backed getters return their fallbacks until
	 * setCertificate or a loading constructor supplies a store.
	 */
	public KeyStoreEntry() {
		this.certificate = KeyStoreEntry.DEFAULT_BYTES;
		this.storeData = Strings.toBytes("MY");
		this.alias = "";
		this.previousSubject = "";
		this.storePassword = "";
		this.subject = "";
		this.keyType = -1;
		this.storeType = 0;
		this.keyEntry = null;
		this.certificateChain = null;
		this.keyStore = null;
		this.fresh = false;
		this.loaded = false;
		this.fresh = true;
		this.keyEntry = new CertificateInfo();
	}
	
	/**
	 * Loads immediately, so any exception from choosing the store or generating the key comes out
	 * of this constructor.
	 */
	public KeyStoreEntry(final int storeType, final byte[] storeBytes, final String storePassword, final String subject, final byte[] certData) {
		this();
		this.fresh = false;
		this.load(storeType, storeBytes, storePassword, subject, certData);
	}
	
	public KeyStoreEntry(final int storeType, final byte[] storeBytes, final String storePassword, final String subject) {
		this(storeType, storeBytes, storePassword, subject, KeyStoreEntry.DEFAULT_BYTES);
	}
	
	public KeyStoreEntry(final byte[] storeBytes) {
		// Uses store type 9, an empty password and the subject "*".
		this(9, storeBytes, "", "*", KeyStoreEntry.DEFAULT_BYTES);
	}
	
	public KeyStoreEntry(final String fileName) {
		// The file name itself becomes the store data, with store type 8.
		this(8, ByteUtil.toBytes(fileName), "", "*", KeyStoreEntry.DEFAULT_BYTES);
	}
	
	public KeyStoreEntry(final int storeType, final String storePath, final String storePassword, final String subject) {
		this(storeType, ByteUtil.toBytes(storePath), storePassword, subject);
	}
	
	private void load(final int storeType, final byte[] storeBytes, final String storePassword, final String subject, final byte[] certData) {
		this.storeType = storeType;
		this.storeData = Strings.copyBytes(storeBytes);
		this.storePassword = storePassword;
		this.subject = subject;
		this.certificate = Strings.copyBytes(certData);
		this.alias = storePassword;
		// initKeyStore must run first because it assigns keyStore, which the next line uses.
		this.initKeyStore();
		this.keyEntry = this.keyStore.generateKey(subject, certData);
		this.previousSubject = subject;
		this.loaded = true;
	}
	
	// picks the store implementation for the store type
	private void initKeyStore() {
		// Types 11 and 12 get Pkcs7CertificateStore even when restrictedMode is set. For every
		// other type, restrictedMode forces JavaKeyStoreProvider.
		if (this.storeType == 11 || this.storeType == 12) {
			this.keyStore = new Pkcs7CertificateStore();
		}
		else if (ConfigurableBase.restrictedMode || this.storeType == 5 || this.storeType == 4) {
			this.keyStore = new JavaKeyStoreProvider();
		}
		else if (this.storeType >= 6) {
			this.keyStore = new CertificateKeyStore();
			// For types from 6 upward other than 6 and 8, non-empty store data is also taken as
			// the certificate bytes.
			if (this.storeData.length > 0 && this.storeType != 6 && this.storeType != 8) {
				this.certificate = Strings.copyBytes(this.storeData);
			}
		}
		else {
			// Below 6, only types 2 to 5 are accepted. For example, type 0 (the default) or 1
			// throws code 271.
			if (this.storeType != 3 && this.storeType != 2) {
				throw new ClientException(271, "Store type not supported.");
			}
			this.keyStore = new JavaKeyStoreProvider();
		}
		// Every branch that does not throw hands the store type, data and password to the chosen
		// store.
		this.keyStore.storeData(this.storeType, this.storeData, this.storePassword);
	}
	
	public Certificate[] getCertificateChain() {
		if (this.keyStore == null) {
			return null;
		}
		return this.keyStore.getCertificateChain(this.keyEntry.getHandle());
	}
	
	public byte[] getCertificate() {
		// Types 13 and 10 keep the raw encoding; the others wrap it as a PEM CERTIFICATE. An empty
		// encoding leaves the field empty, so the next call tries again.
		if (this.certificate == null || this.certificate.length == 0) {
			final byte[] encoded = this.getEncoded();
			if (this.storeType != 13 && this.storeType != 10) {
				if (encoded.length > 0) {
					this.certificate = Strings.encodePem(encoded, "CERTIFICATE");
				}
			}
			else {
				this.certificate = encoded;
			}
		}
		return this.certificate;
	}
	
	public byte[] getEncoded() {
		if (this.keyEntry == null) {
			return KeyStoreEntry.DEFAULT_BYTES;
		}
		return this.keyEntry.getEncoded();
	}
	
	public String getSubject() {
		if (this.keyEntry == null) {
			return this.subject;
		}
		return this.keyEntry.getSubject();
	}
	
	public String getIssuer() {
		if (this.keyEntry == null) {
			return "";
		}
		return this.keyEntry.getIssuer();
	}
	
	public String getProvider() {
		if (this.keyStore == null) {
			return "";
		}
		return this.keyStore.getAliasForCert(this.keyEntry.getHandle());
	}
	
	public boolean isKeyValid() {
		if (this.keyStore == null) {
			return false;
		}
		return this.keyStore.containsAlias(this.keyEntry.getHandle());
	}
	
	public String getKeyFormat() {
		if (this.keyStore == null) {
			return "";
		}
		return this.keyStore.encodeSecret(this.subject, this.certificate);
	}
	
	// 1 = RSA, 2 = DSA, 255 = other, 0 = none
	public int getKeyType() {
		if (this.keyStore == null) {
			return 0;
		}
		// -1 means not yet computed. The value from keyStore.size() is kept unless it is also -1,
		// in which case the algorithm name decides. For example, "EC" gives 255 and an empty name
		// gives 0. The result, 0 included, is then reused on later calls.
		if (this.keyType == -1) {
			this.keyType = this.keyStore.size();
			if (this.keyType == -1) {
				final String algorithm = this.getAlgorithm();
				if (algorithm != null && algorithm.length() != 0) {
					if (algorithm.equals("RSA")) {
						this.keyType = 1;
					}
					else if (algorithm.equals("DSA")) {
						this.keyType = 2;
					}
					else {
						this.keyType = 255;
					}
				}
				else {
					this.keyType = 0;
				}
			}
		}
		return this.keyType;
	}
	
	public String getAlgorithm() {
		if (this.keyEntry == null) {
			return "";
		}
		return this.keyEntry.getAlgorithm();
	}
	
	public String getFormat() {
		if (this.keyEntry == null) {
			return "";
		}
		return this.keyEntry.getFormat();
	}
	
	public String getUsage() {
		return this.keyEntry.getUsage();
	}
	
	public PrivateKey getPrivateKey() {
		if (this.keyStore == null) {
			return null;
		}
		return this.keyStore.getPrivateKey(this.keyEntry.getHandle(), this.alias);
	}
	
	public PublicKey getPublicKey() {
		if (this.keyStore == null) {
			return null;
		}
		return this.keyStore.getPublicKey(this.subject, this.certificate);
	}
	
	public X509Certificate getX509Certificate() {
		if (this.keyStore == null) {
			return null;
		}
		return this.keyStore.getCertificate();
	}
	
	public void setCertificate(final X509Certificate certificate) {
		if (this.keyStore == null) {
			// A JavaKeyStoreProvider is created on demand, and keyEntry is then regenerated from
			// the certificate's subject DN with no certificate bytes.
			this.keyStore = new JavaKeyStoreProvider();
		}
		this.keyStore.setCertificate(certificate);
		this.keyEntry = this.keyStore.generateKey(certificate.getSubjectDN().getName(), KeyStoreEntry.DEFAULT_BYTES);
	}
	
	public CertificateInfo getHandle() {
		return this.keyEntry;
	}
	
	public String getAlias() {
		// Falls back to the subject when the handle is empty or there is no entry.
		final String handle = this.keyEntry == null ? "" : this.keyEntry.getHandle();
		return handle.length() > 0 ? handle : this.getSubject();
	}
	
	public String getFriendlyName() {
		return this.keyEntry == null ? "" : this.keyEntry.getLabel();
	}
	
	public String getSerialNumber() {
		return this.keyEntry == null ? "" : this.keyEntry.getSerialNumber();
	}
	
	public String getThumbprintSha256() {
		return this.keyEntry == null ? "" : this.keyEntry.getSha256Thumbprint();
	}
	
	public int getUsageFlags() {
		return this.keyEntry == null ? 0 : this.keyEntry.getKeyUsage();
	}
	
	public void setUsageFlags(final int flags) {
		this.keyEntry.setKeyUsage(flags);
	}
	
	// the names of the usages, as getUsage gives them
	public void setUsage(final String usage) {
		int flags = 0;
		// Matching uses indexOf, so each name found anywhere in the text adds its bit. Example:
		// "Key Encryption, Data Encryption" gives 32 | 16 = 48, and text matching no name gives 0.
		for (int i = 0; i < KeyStoreEntry.KEY_USAGE_NAMES.length; i++) {
			if (usage.indexOf(KeyStoreEntry.KEY_USAGE_NAMES[i]) >= 0) {
				flags |= KeyStoreEntry.KEY_USAGE_BITS[i];
			}
		}
		this.keyEntry.setKeyUsage(flags);
	}
	
	public String getSubjectAltNames() {
		// Names stored on the entry take precedence. Otherwise each subject alternative name from
		// the X.509 certificate is a list whose element 1 is the value, and the values are joined
		// with commas. Without a certificate the result is empty, and a parsing failure is
		// rethrown as a CryptoException with code 280.
		if (this.keyEntry != null && this.keyEntry.getSubjectAltNames() != null) {
			return this.keyEntry.getSubjectAltNames();
		}
		final StringBuffer names = new StringBuffer();
		try {
			final X509Certificate cert = this.getX509Certificate();
			final java.util.Collection altNames = cert == null ? null : cert.getSubjectAlternativeNames();
			if (altNames != null) {
				for (final java.util.Iterator it = altNames.iterator(); it.hasNext(); ) {
					if (names.length() > 0) {
						names.append(",");
					}
					names.append(((java.util.List)it.next()).get(1));
				}
			}
		}
		catch (java.security.cert.CertificateParsingException e) {
			throw new CryptoException(e, 280, "Invalid certificate: " + CryptoException.describe(e));
		}
		return names.toString();
	}
	
	public void setSubjectAltNames(final String names) {
		this.keyEntry.setSubjectAltNames(names);
	}
	
	public boolean isKeyIncluded() {
		return this.keyIncluded;
	}
	
	public void setKeyIncluded(final boolean keyIncluded) {
		this.keyIncluded = keyIncluded;
	}
	
	public boolean hasCertificate() {
		// True only when the entry yields a non-empty encoding.
		return this.getEncoded().length > 0;
	}
	
	// the key that signs for the certificate, and its algorithm
	public PrivateKey getSigningKey() {
		return this.getPrivateKey();
	}
	
	public String getSigningKeyParameters() {
		final PrivateKey key = this.getPrivateKey();
		// The algorithm name of the private key, or empty when there is none.
		return key == null ? "" : key.getAlgorithm();
	}
	
	// the certificate followed by its issuers, as far as the store holds them
	public KeyStoreEntry[] getChain() {
		if (this.keyStore == null) {
			// Without a store, there is no chain and the result is an empty array.
			return new KeyStoreEntry[0];
		}
		return this.keyStore.getEntries(this.getSubject());
	}
	
	public Vector getCertificateStores() {
		// Built once from getChain, so changes to the store made later are not reflected.
		if (this.certificateChain == null) {
			this.certificateChain = new Vector();
			final KeyStoreEntry[] chain = this.getChain();
			for (int i = 0; i < chain.length; i++) {
				this.certificateChain.add(chain[i]);
			}
		}
		return this.certificateChain;
	}
	
	public void delete() {
		if (this.keyStore == null) {
			// A store is required because the entry is removed from it under getAlias. Afterwards
			// keyEntry is null, so the getters that check for it return their fallbacks.
			throw new CryptoException(272, "A certificate must be specified prior to this operation.");
		}
		this.keyStore.deleteEntry(this.getAlias());
		this.keyEntry = null;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	static {
		// For example, "Digital Signatures" maps to 128 and "Encryption Only" maps to 1.
		KEY_USAGE_BITS = new int[] { 128, 64, 32, 16, 8, 4, 2, 1 };
		KEY_USAGE_NAMES = new String[] { "Digital Signatures", "Key Authentication", "Key Encryption", "Data Encryption", "Key Agreement", "Certificate Signing", "Key Signing", "Encryption Only" };
	}
}
