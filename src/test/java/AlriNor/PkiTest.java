package AlriNor;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class PkiTest {

  private static KeyPair rsa;
  private static KeyPair dsa;

  private static synchronized KeyPair rsa() throws Exception {
    if (rsa == null) {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(1024);
      rsa = g.generateKeyPair();
    }
    return rsa;
  }

  private static synchronized KeyPair dsa() throws Exception {
    if (dsa == null) {
      KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
      g.initialize(1024);
      dsa = g.generateKeyPair();
    }
    return dsa;
  }

  private static byte[] integer(BigInteger value) {
    AsnWriter w = new AsnWriter();
    w.writeElement(value.toByteArray(), 2);
    return w.toByteArray();
  }

  private static byte[] ssh(String type, BigInteger[] values) throws Exception {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    java.io.DataOutputStream data = new java.io.DataOutputStream(out);
    if (type != null) {
      data.writeInt(type.length());
      data.writeBytes(type);
    }
    for (int i = 0; i < values.length; i++) {
      byte[] b = values[i].toByteArray();
      data.writeInt(b.length);
      data.write(b);
    }
    return out.toByteArray();
  }

  private static void assertBadKey(Runnable decode) {
    try {
      decode.run();
      fail("decoded a bad key");
    } catch (CryptoException e) {
      assertEquals(280, e.getCode());
    }
  }

  /** J8: the DER writer builds a SubjectPublicKeyInfo the JDK reads, and the codec reads the JDK's. */
  @Test
  public void derCodecAgreesWithTheJdk() throws Exception {
    KeyPair pair = rsa();
    java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) pair.getPublic();

    SequenceCodec rsaKey = new SequenceCodec();
    rsaKey.first.content = pub.getModulus().toByteArray();
    rsaKey.first.tag = 2;
    rsaKey.second.content = pub.getPublicExponent().toByteArray();
    rsaKey.second.tag = 2;
    ObjectIdentifier oid = new ObjectIdentifier();
    oid.oid = "1.2.840.113549.1.1.1";
    AsnWriter spki = new AsnWriter();
    oid.writeTo(spki);
    new BerDecoder().writeTo(spki);
    spki.wrapWithTag(0x30);
    byte[] keyBits = rsaKey.getContentBytes();
    byte[] bitString = new byte[keyBits.length + 1];
    System.arraycopy(keyBits, 0, bitString, 1, keyBits.length);
    spki.writeElement(bitString, 3);
    spki.wrapWithTag(0x30);
    assertArrayEquals(pub.getEncoded(), spki.toByteArray());
    assertEquals(pub, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.toByteArray())));

    SequenceCodec decoded = new SequenceCodec();
    decoded.decodeAll(keyBits);
    assertEquals(pub.getModulus(), new BigInteger(decoded.first.content));
    assertEquals(pub.getPublicExponent(), new BigInteger(decoded.second.content));
    assertArrayEquals(keyBits, decoded.getContentBytes());
  }

  @Test
  public void objectIdentifiersRoundTrip() throws Exception {
    String[] oids = { "1.2.840.113549.1.1.1", "1.3.6.1.4.1.311.20.2.3", "2.5.4.3", "2.100.3", "1.2.4294967295" };
    for (int i = 0; i < oids.length; i++) {
      ObjectIdentifier oid = new ObjectIdentifier();
      oid.oid = oids[i];
      byte[] der = oid.getContentBytes();
      assertArrayEquals(oids[i], new org.ietf.jgss.Oid(oids[i]).getDER(), der);
      ObjectIdentifier back = new ObjectIdentifier();
      back.decodeAll(der);
      assertEquals(oids[i], back.oid);
    }
  }

  @Test
  public void berDecoderReadsInPiecesAndRefusesWrongInput() throws Exception {
    byte[] der = integer(((java.security.interfaces.RSAPublicKey) rsa().getPublic()).getModulus());
    BerElement element = new BerElement();
    assertEquals(0, element.decodeFrom(Arrays.copyOf(der, 2), 0));
    assertFalse(element.complete);
    assertEquals(der.length, element.decodeFrom(der, 0));
    assertTrue(element.complete);
    assertEquals(2, element.tag);
    assertEquals(129, element.content.length);

    try {
      new SequenceCodec().decodeAll(Arrays.copyOf(der, 50));
      fail();
    } catch (CryptoException2 e) {
      assertEquals(222, e.getCode());
    }
    try {
      new ObjectIdentifier().decodeAll(Arrays.copyOf(new ObjectIdentifier() {{ oid = "1.2.840"; }}.getContentBytes(), 3));
      fail();
    } catch (CryptoException2 e) {
      assertEquals(447, e.getCode());
    }
    TextAttribute time = new TextAttribute();
    time.decodeAll(new byte[] { 24, 15, '2', '0', '2', '6', '1', '2', '1', '0', '2', '1', '5', '9', '0', '0', 'Z' });
    assertEquals("20261210215900Z", time.text);
    assertEquals(24, time.tag);
    Utf8BerDecoder text = new Utf8BerDecoder();
    text.content = "h\u00e9".getBytes("UTF-8");
    assertArrayEquals(new byte[] { 12, 3, 'h', (byte) 0xc3, (byte) 0xa9 }, text.getContentBytes());
  }

  /** J5: RSA keys from PKCS#8, PKCS#1 and SubjectPublicKeyInfo. */
  @Test
  public void rsaKeysDecodeLikeTheJdk() throws Exception {
    KeyPair pair = rsa();
    RSAPrivateCrtKey k = (RSAPrivateCrtKey) pair.getPrivate();
    RsaPrivateKey fromPkcs8 = new RsaPrivateKey(k.getEncoded(), null);
    assertEquals(pair.getPrivate(), fromPkcs8.getPrivateKey());
    assertEquals(pair.getPublic(), fromPkcs8.getPublicKey());
    assertEquals(1024, fromPkcs8.getAlgorithm());
    assertEquals(1, fromPkcs8.getKeyLength());

    BigInteger[] parts = { BigInteger.ZERO, k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(),
        k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient() };
    AsnWriter pkcs1 = new AsnWriter();
    for (int i = 0; i < parts.length; i++) {
      pkcs1.write(integer(parts[i]));
    }
    pkcs1.wrapWithTag(0x30);
    assertEquals(pair.getPrivate(), new RsaPrivateKey(pkcs1.toByteArray(), "").getPrivateKey());

    RsaPrivateKey2 pub = new RsaPrivateKey2(pair.getPublic().getEncoded(), null);
    assertEquals(pair.getPublic(), pub.getPublicKey());
    assertNull(pub.getPrivateKey());

    final byte[] garbage = new byte[40];
    new Random(1).nextBytes(garbage);
    garbage[0] = 0x30;
    assertBadKey(new Runnable() { public void run() { new RsaPrivateKey(garbage, null); } });
    assertBadKey(new Runnable() { public void run() { new RsaPrivateKey2(garbage, null); } });
  }

  /** J5: DSA keys from SubjectPublicKeyInfo, PKCS#8, OpenSSL and SSH data. */
  @Test
  public void dsaKeysDecodeLikeTheJdk() throws Exception {
    KeyPair pair = dsa();
    DSAPublicKey pub = (DSAPublicKey) pair.getPublic();
    DSAPrivateKey priv = (DSAPrivateKey) pair.getPrivate();
    DSAParams p = pub.getParams();

    assertEquals(pub, new DsaPrivateKey(pub.getEncoded(), null).getPublicKey());
    DsaKeyParser2 pkcs8 = new DsaKeyParser2(priv.getEncoded(), null);
    assertEquals(priv, pkcs8.getPrivateKey());
    assertEquals(pub, pkcs8.getPublicKey());
    assertEquals(1024, pkcs8.getAlgorithm());
    assertEquals(2, pkcs8.getKeyLength());

    AsnWriter openssl = new AsnWriter();
    BigInteger[] parts = { BigInteger.ZERO, p.getP(), p.getQ(), p.getG(), pub.getY(), priv.getX() };
    for (int i = 0; i < parts.length; i++) {
      openssl.write(integer(parts[i]));
    }
    openssl.wrapWithTag(0x30);
    assertEquals(priv, new DsaKeyParser2(openssl.toByteArray(), "").getPrivateKey());

    SshReader blob = new SshReader(ssh("ssh-dss", new BigInteger[] { p.getP(), p.getQ(), p.getG(), pub.getY() }));
    assertEquals("ssh-dss", blob.readString());
    assertEquals(pub, new KeyDecoder(blob, null).getPublicKey());
    SshReader pubPart = new SshReader(ssh(null, new BigInteger[] { p.getP(), p.getQ(), p.getG(), pub.getY() }));
    SshReader privPart = new SshReader(ssh(null, new BigInteger[] { priv.getX() }));
    SshDsaKey sshKey = new SshDsaKey(pubPart, privPart, null);
    assertEquals(priv, sshKey.getPrivateKey());
    assertEquals(pub, sshKey.getPublicKey());

    final byte[] truncated = Arrays.copyOf(pub.getEncoded(), 100);
    assertBadKey(new Runnable() { public void run() { new DsaPrivateKey(truncated, null); } });
    final byte[] shortSsh = ssh(null, new BigInteger[] { p.getP(), p.getQ() });
    assertBadKey(new Runnable() { public void run() { new KeyDecoder(new SshReader(shortSsh), null); } });
  }

  /** J5: keys from the parts of XML RSAKeyValue / DSAKeyValue; missing parts are derived or refused. */
  @Test
  public void xmlKeyValuesBuildJdkKeys() throws Exception {
    RSAPrivateCrtKey k = (RSAPrivateCrtKey) rsa().getPrivate();
    RsaParams rp = new RsaParams();
    rp.modulus = k.getModulus().toByteArray();
    rp.exponent = k.getPublicExponent().toByteArray();
    rp.privateExponent = k.getPrivateExponent().toByteArray();
    rp.p = k.getPrimeP().toByteArray();
    rp.q = k.getPrimeQ().toByteArray();
    RsaPublicKeyParams full = new RsaPublicKeyParams(rp, null);
    assertEquals(k, full.getPrivateKey());
    assertEquals(rsa().getPublic(), full.getPublicKey());
    rp.privateExponent = null;
    assertNull(new RsaPublicKeyParams(rp, null).getPrivateKey());
    rp.modulus = null;
    final RsaParams noModulus = rp;
    assertBadKey(new Runnable() { public void run() { new RsaPublicKeyParams(noModulus, null); } });

    DSAPrivateKey priv = (DSAPrivateKey) dsa().getPrivate();
    DsaParams dp = new DsaParams();
    dp.p = priv.getParams().getP().toByteArray();
    dp.q = priv.getParams().getQ().toByteArray();
    dp.g = priv.getParams().getG().toByteArray();
    dp.x = priv.getX().toByteArray();
    RsaPrivateKeyParams dsaKey = new RsaPrivateKeyParams(dp, null);
    assertEquals(priv, dsaKey.getPrivateKey());
    assertEquals(dsa().getPublic(), dsaKey.getPublicKey());
    dp.g = null;
    final DsaParams noGenerator = dp;
    assertBadKey(new Runnable() { public void run() { new RsaPrivateKeyParams(noGenerator, null); } });
  }

  /** J14: 3DES EDE over the mode base agrees with the JDK's DESede, for 24- and 16-byte keys. */
  @Test
  public void tripleDesAgreesWithTheJdk() throws Exception {
    Random random = new Random(7);
    byte[] key = new byte[24];
    byte[] iv = new byte[8];
    byte[] data = new byte[45];
    random.nextBytes(key);
    random.nextBytes(iv);
    random.nextBytes(data);
    Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
    jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
    byte[] expected = jdk.doFinal(data);
    assertArrayEquals(expected, new TripleKeyBlockCipher(key, iv, 1, 2).doFinal(data, 0, data.length));

    TripleKeyBlockCipher decrypt = new TripleKeyBlockCipher(key, iv, 1, 2);
    decrypt.encrypting = false;
    assertArrayEquals(data, decrypt.doFinal(expected, 0, expected.length));

    byte[] twoKeys = Arrays.copyOf(key, 16);
    byte[] threeKeys = Arrays.copyOf(key, 24);
    System.arraycopy(key, 0, threeKeys, 16, 8);
    Cipher ecb = Cipher.getInstance("DESede/ECB/NoPadding");
    ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(threeKeys, "DESede"));
    byte[] block = Arrays.copyOf(data, 16);
    assertArrayEquals(ecb.doFinal(block), new TripleKeyBlockCipher(twoKeys, null, 2, 1).doFinal(block, 0, 16));
  }
}
