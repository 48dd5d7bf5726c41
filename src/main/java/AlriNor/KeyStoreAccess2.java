/*
 * Declares lookups of keys, certificates, passwords and certificate chains by alias, alias checks
 * and counts, and signing with a named algorithm. The interface holds no code, so all behaviour
 * rests with its implementations.
 */
package AlriNor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

interface KeyStoreAccess2
{
  PublicKey getPublicKey(String keyAlias, byte[] protectedKey);

  void setKey(int style, byte[] key, String keyAlias);

  X509Certificate getCertificate();

  void setCertificate(X509Certificate x509Certificate);

  Certificate[] getCertificateChain(String keyAlias);

  String getKeyPassword(String keyAlias);

  String getPassword(String keyAlias, String cryptAlg);

  PrivateKey getPrivateKey(String keyAlias, String password);

  int size();

  boolean containsAlias(String key);

  SignatureValue getSignature(String signatureAlg, byte[] certificate);

  String sign(String signatureAlg, byte[] certificate);
}
