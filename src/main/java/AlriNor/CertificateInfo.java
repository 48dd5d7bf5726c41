package AlriNor;

import java.util.Vector;

/**
 * The record of a certificate (or of a bare key) found in a store.
 */
public class CertificateInfo
{
	private byte[] encoded = ByteUtil.EMPTY;
	private String subject = "";
	private String issuer = "";
	private String serialNumber = "";
	private String notBefore = "";
	private String notAfter = "";
	private String keyAlgorithm = "";
	private int keySize = 0;
	private String publicKey = "";
	private String signatureAlgorithm = "";
	private String md5Thumbprint = "";
	private String sha1Thumbprint = "";
	private String sha256Thumbprint = "";
	private String displayName = "";
	private String version = "";
	private String label = "";
	private String format = "";
	private int keyUsage = 0;
	private String subjectAltNames = null;
	private String extendedKeyUsage = null;
	private boolean generated = false;
	private Vector extensions = new Vector();

	/**
	 * The name the store knows the entry by.
	 */
	public String getHandle() {
		return displayName;
	}

	public byte[] getEncoded() {
		return encoded;
	}

	public void setEncoded(byte[] encoded) {
		this.encoded = encoded == null ? ByteUtil.EMPTY : encoded;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getAlgorithm() {
		return keyAlgorithm;
	}

	public void setKeyAlgorithm(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	public String getMd5Thumbprint() {
		return md5Thumbprint;
	}

	public void setMd5Thumbprint(String thumbprint) {
		this.md5Thumbprint = thumbprint;
	}

	public String getSha1Thumbprint() {
		return sha1Thumbprint;
	}

	public void setSha1Thumbprint(String thumbprint) {
		this.sha1Thumbprint = thumbprint;
	}

	public String getSha256Thumbprint() {
		return sha256Thumbprint;
	}

	public void setSha256Thumbprint(String thumbprint) {
		this.sha256Thumbprint = thumbprint;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getKeyUsage() {
		return keyUsage;
	}

	public void setKeyUsage(int keyUsage) {
		this.keyUsage = keyUsage;
	}

	/**
	 * The names of the key usage flags set, comma separated.
	 */
	public String getUsage() {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < KeyStoreEntry.KEY_USAGE_BITS.length; i++) {
			if ((keyUsage & KeyStoreEntry.KEY_USAGE_BITS[i]) != 0) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(KeyStoreEntry.KEY_USAGE_NAMES[i]);
			}
		}
		return names.toString();
	}

	/**
	 * The names and usages set on the record, in place of the certificate's own; null when none is set.
	 */
	public String getSubjectAltNames() {
		return subjectAltNames;
	}

	public void setSubjectAltNames(String subjectAltNames) {
		this.subjectAltNames = subjectAltNames;
	}

	public String getExtendedKeyUsage() {
		return extendedKeyUsage;
	}

	public void setExtendedKeyUsage(String extendedKeyUsage) {
		this.extendedKeyUsage = extendedKeyUsage;
	}

	public void setGenerated(boolean generated) {
		this.generated = generated;
	}

	public void setExtensions(Vector extensions) {
		this.extensions = extensions;
	}
}
