package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class KeyStoreEntry extends ObjectBase
{
	protected static final int[] KEY_USAGE_BITS;
	protected static final String[] KEY_USAGE_NAMES;
	private byte[] certificate;
	private byte[] storeData;
	private String alias;
	private String previousSubject;
	private String storePassword;
	private String subject;
	private int keyType;
	private int storeType;
	private KeyEntry keyEntry;
	private Vector certificateChain;
	private KeyStoreProvider keyStore;
	private boolean fresh;
	private boolean loaded;
	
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
		this.keyEntry = new KeyEntry();
	}
	
	public KeyStoreEntry(final int storeType, final byte[] storeBytes, final String storePassword, final String subject, final byte[] certData) {
		this();
		this.fresh = false;
		this.load(storeType, storeBytes, storePassword, subject, certData);
	}
	
	public KeyStoreEntry(final int storeType, final byte[] storeBytes, final String storePassword, final String subject) {
		this(storeType, storeBytes, storePassword, subject, KeyStoreEntry.DEFAULT_BYTES);
	}
	
	public KeyStoreEntry(final byte[] storeBytes) {
		this(9, storeBytes, "", "*", KeyStoreEntry.DEFAULT_BYTES);
	}
	
	private void load(final int storeType, final byte[] storeBytes, final String storePassword, final String subject, final byte[] certData) {
		this.storeType = storeType;
		this.storeData = Strings.copyBytes(storeBytes);
		this.storePassword = storePassword;
		this.subject = subject;
		this.certificate = Strings.copyBytes(certData);
		this.alias = storePassword;
		this.initKeyStore();
		this.keyEntry = this.keyStore.findEntry(subject, certData);
		this.previousSubject = subject;
		this.loaded = true;
	}
	
	// picks the store implementation for the store type
	private void initKeyStore() {
		if (this.storeType == 11 || this.storeType == 12) {
			this.keyStore = new KeyFileStore();
		}
		else if (Platform.JAVA_KEYSTORE_ONLY || this.storeType == 5 || this.storeType == 4) {
			this.keyStore = new JavaKeyStoreProvider();
		}
		else if (this.storeType >= 6) {
			this.keyStore = new BlobKeyStore();
			if (this.storeData.length > 0 && this.storeType != 6 && this.storeType != 8) {
				this.certificate = Strings.copyBytes(this.storeData);
			}
		}
		else {
			if (this.storeType != 3 && this.storeType != 2) {
				throw new ClientException(271, "Store type not supported.");
			}
			this.keyStore = new CertStoreProvider();
		}
		this.keyStore.open(this.storeType, this.storeData, this.storePassword);
	}
	
	public Certificate[] getCertificateChain() {
		if (this.keyStore == null) {
			return null;
		}
		return this.keyStore.getCertificateChain(this.keyEntry.getHandle());
	}
	
	public byte[] getCertificate() {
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
		return this.keyStore.getProvider(this.keyEntry.getHandle());
	}
	
	public boolean isKeyValid() {
		if (this.keyStore == null) {
			return false;
		}
		return this.keyStore.isKeyValid(this.keyEntry.getHandle());
	}
	
	public String getKeyFormat() {
		if (this.keyStore == null) {
			return "";
		}
		return this.keyStore.getKeyFormat(this.subject, this.certificate);
	}
	
	// 1 = RSA, 2 = DSA, 255 = other, 0 = none
	public int getKeyType() {
		if (this.keyStore == null) {
			return 0;
		}
		if (this.keyType == -1) {
			this.keyType = this.keyStore.getKeyType();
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
			this.keyStore = new JavaKeyStoreProvider();
		}
		this.keyStore.setCertificate(certificate);
		this.keyEntry = this.keyStore.findEntry(certificate.getSubjectDN().getName(), KeyStoreEntry.DEFAULT_BYTES);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	static {
		KEY_USAGE_BITS = new int[] { 128, 64, 32, 16, 8, 4, 2, 1 };
		KEY_USAGE_NAMES = new String[] { "Digital Signatures", "Key Authentication", "Key Encryption", "Data Encryption", "Key Agreement", "Certificate Signing", "Key Signing", "Encryption Only" };
	}
}
