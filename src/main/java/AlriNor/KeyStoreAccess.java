/*
 * Interface to a key and certificate store. It stores key entries with their chains, looks up
 * certificates, aliases and private and public keys, generates keys, and deletes or clears
 * entries; load fills the store through a CertStoreAction.
 */
package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

interface KeyStoreAccess
{

	void storeKeyEntry(String alias, Certificate parent, PrivateKey pk, String password, Certificate[] chain);
	
	Certificate[] getCertificateChain(String alias);
	
	void addEntry(String key, int lifetime, int keyIndex, KeyStoreEntry tld, CertificateInfo info, Vector content, String publicKey, int ecKey, String password);

	void load(CertStoreAction cp) throws Exception;

	void deleteEntry(String alias);

	CertificateInfo generateKey(String algorithm, byte[] metadata);
	
	CertificateInfo getKey(String blockType, String group);

	KeyStoreEntry[] getEntries(String subject);

	X509Certificate getCertificate();

	void setCertificate(X509Certificate certificate);
	
	int size();
	
	String findAlias(String certId, String type);
	
	boolean containsAlias(String alias);
	
	String getAliasForCert(String issuerId);
	
	PrivateKey getPrivateKey(String containerId, String issuer); 
	
	String encodeSecret(String alg, byte[] payload);
	
	PublicKey getPublicKey(String params, byte[] p7);

	void storeData(int id, byte[] data, String name);
	
	void clear();
}
