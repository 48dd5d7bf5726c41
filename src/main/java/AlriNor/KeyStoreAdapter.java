/*
 * Declares the operations of a key store backend: loading from a KeySource, storing and reading
 * key, certificate, document and raw entries by alias, listing entries by type, looking up private
 * keys, certificate chains and public keys, and saving. Implementations decide how entries are
 * stored and encoded.
 */
package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

interface KeyStoreAdapter {
  void setKeyEntry(String alias, Certificate value, PrivateKey privateKey, String password, Certificate[] chain);
  Certificate[] getCertificateChain(String alias);
  void addDocumentEntry(String alias, int encoding, int encodingType, EntryInfo info, EntryData data, Vector keyCertList, String password, int flags, String comment);
  /**
   * This is the only method here that declares a checked exception.
   */
  void loadSource(KeySource source) throws Exception;
  void deleteEntry(String alias);
  EntryData readEntry(String alias, byte[] password);
  EntryInfo[] listEntries(String entryType);
  X509Certificate getCertificate();
  int size();
  String getProperty(String name, String defaultValue);
  boolean containsEntry(String alias);
  String getEntryType(String alias);
  PrivateKey getPrivateKey(String alias, String password);
  String hashValue(String name, byte[] keyFeed);
  PublicKey decodePublicKey(String type,byte[] encoded);
  void setRawEntry(int entryType, byte[] data, String comment);
  void save();
  void addCertificate(X509Certificate cert);
}
