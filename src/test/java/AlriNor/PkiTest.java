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

  // ASN.1 structures of the other dialects, joined to BerDecoder/AsnWriter

  /** BerDecoder2 reads the JDK's SPKI whole and writes the same DER; ObjectIdentifier2 writes its algorithm OID. */
  @Test
  public void berDecoder2AndObjectIdentifier2MatchTheJdk() throws Exception {
    byte[] spki = rsa().getPublic().getEncoded();
    BerDecoder2 whole = new BerDecoder2();
    whole.setExpectedTag(0x30);
    whole.decode(spki);
    assertArrayEquals(spki, whole.getBytes());

    ObjectIdentifier2 oid = new ObjectIdentifier2();
    oid.oid = "1.2.840.113549.1.1.1";
    byte[] der = oid.getElement().data;
    assertArrayEquals(Arrays.copyOfRange(spki, 5, 16), der);
    ObjectIdentifier2 back = new ObjectIdentifier2();
    back.decodeAt(der, 0);
    assertTrue(back.decoded);
    assertEquals("1.2.840.113549.1.1.1", back.oid);
  }

  /** The OCTET STRING fields (BodyField, GmailBase2, MessageBase) and the any-type CalendarBase round trip. */
  @Test
  public void octetStringFieldsRoundTrip() throws Exception {
    byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest("abc".getBytes("UTF-8"));
    BodyField[] fields = { new BodyField(), new GmailBase2(), new MessageBase() };
    for (BodyField field : fields) {
      field.data = digest;
      byte[] der = field.getElement().data;
      assertEquals(0x04, der[0]);
      assertEquals(20, der[1]);
      assertArrayEquals(digest, Arrays.copyOfRange(der, 2, 22));
      GmailBase back = new GmailBase();
      back.decodeAt(der, 0);
      assertTrue(back.found);
      assertArrayEquals(digest, back.data);
    }
    CalendarBase any = new CalendarBase();
    byte[] version = { 0x02, 0x01, 0x03 };
    assertEquals(3, any.decodeAt(version, 0));
    assertArrayEquals(version, any.getElement().data);
  }

  /** RdnSequence and RdnSequence2 read the RDN SET of a JDK X500Principal and write the same DER. */
  @Test
  public void rdnSequenceMatchesTheJdk() throws Exception {
    byte[] name = new javax.security.auth.x500.X500Principal("CN=Test User").getEncoded();
    RdnSequence rdn = new RdnSequence();
    rdn.decodeAt(name, 2);
    assertTrue(rdn.decoded);
    assertEquals(1, rdn.items.size());
    assertEquals("2.5.4.3", ((RelativeDistinguishedName) rdn.items.get(0)).type.oid);
    assertArrayEquals(Arrays.copyOfRange(name, 2, name.length), rdn.getElement().data);

    RdnSequence2 set = new RdnSequence2();
    set.decode(new DerBuffer(Arrays.copyOfRange(name, 2, name.length)));
    assertEquals(1, set.getSize());
    DerBuffer out = new DerBuffer();
    set.encode(out);
    assertArrayEquals(Arrays.copyOfRange(name, 2, name.length), out.getData());
  }

  /** OtherPrimeInfosSequence2 (one class for OtherPrimeInfos too) round trips multi-prime RSA values. */
  @Test
  public void otherPrimeInfosRoundTrip() throws Exception {
    OtherPrimeInfosSequence2 infos = new OtherPrimeInfosSequence2();
    for (int i = 0; i < 2; i++) {
      OtherPrimeInfo info = new OtherPrimeInfo();
      info.prime.content = BigInteger.valueOf(1000003 + i).toByteArray();
      info.exponent.content = BigInteger.valueOf(65537 + i).toByteArray();
      info.coefficient.content = new BigInteger("123456789012345678901234567890").add(BigInteger.valueOf(i)).toByteArray();
      infos.items.add(info);
    }
    byte[] der = infos.getElement().data;
    assertEquals(0x30, der[0] & 0xFF);
    OtherPrimeInfosSequence2 back = new OtherPrimeInfosSequence2();
    back.decodeAt(der, 0);
    assertEquals(2, back.items.size());
    OtherPrimeInfo second = (OtherPrimeInfo) back.items.get(1);
    assertEquals(BigInteger.valueOf(1000004), new BigInteger(second.prime.content));
    assertEquals(BigInteger.valueOf(65538), new BigInteger(second.exponent.content));
    assertArrayEquals(der, back.getElement().data);
  }

  /** PublicKeyInfo (with AlgorithmIdentifier and BerBitString) reads the JDK's RSA, DSA and EC SPKIs and writes them back. */
  @Test
  public void publicKeyInfoMatchesTheJdk() throws Exception {
    KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
    ec.initialize(256);
    byte[][] keys = { rsa().getPublic().getEncoded(), dsa().getPublic().getEncoded(), ec.generateKeyPair().getPublic().getEncoded() };
    String[] oids = { "1.2.840.113549.1.1.1", "1.2.840.10040.4.1", "1.2.840.10045.2.1" };
    for (int i = 0; i < keys.length; i++) {
      PublicKeyInfo info = new PublicKeyInfo();
      info.decodeAll(keys[i]);
      assertEquals(oids[i], info.algorithm.oid.oid);
      assertNotNull(info.publicKey);
      assertArrayEquals(keys[i], info.getElement().data);
    }
    PublicKeyInfo rsaInfo = new PublicKeyInfo();
    rsaInfo.decodeAll(keys[0]);
    assertEquals(((java.security.interfaces.RSAPublicKey) rsa().getPublic()).getModulus(),
        new BigInteger(((SequenceCodec) rsaInfo.publicKey).first.content));
  }

  /** Pkcs12AttrSet (on BaseAttrSet) and Pkcs12Attr read the JDK's PKCS12Attribute DER and write it back. */
  @Test
  public void pkcs12AttributesMatchTheJdk() throws Exception {
    byte[] name = new java.security.PKCS12Attribute("1.2.840.113549.1.9.20", "my key").getEncoded();
    byte[] id = new java.security.PKCS12Attribute("1.2.840.113549.1.9.21", "01:02:03").getEncoded();
    java.io.ByteArrayOutputStream set = new java.io.ByteArrayOutputStream();
    set.write(0x31);
    set.write(name.length + id.length);
    set.write(name);
    set.write(id);
    byte[] der = set.toByteArray();
    Pkcs12AttrSet attrs = new Pkcs12AttrSet();
    attrs.decode(der);
    assertEquals(2, attrs.attributes.size());
    Pkcs12Attr first = (Pkcs12Attr) attrs.attributes.get(0);
    assertEquals("1.2.840.113549.1.9.20", first.attrId.oid);
    assertEquals(1, first.values.size());
    assertEquals("my key", new String(((BerElement) first.values.get(0)).content, "UTF-8"));
    assertArrayEquals(der, attrs.getBytes());
    assertArrayEquals(name, first.getBytes());
  }

  /** PrefixedCodec (an X.509 Extension: OID, optional critical BOOLEAN, OCTET STRING value) round trips both forms. */
  @Test
  public void prefixedCodecRoundTrips() throws Exception {
    byte[] critical = { 0x30, 0x0F, 0x06, 0x03, 0x55, 0x1D, 0x13, 0x01, 0x01, (byte) 0xFF, 0x04, 0x05, 0x30, 0x03, 0x01, 0x01, (byte) 0xFF };
    PrefixedCodec ext = new PrefixedCodec();
    ext.decodeAll(critical);
    assertEquals("2.5.29.19", ext.prefixCoder.oid);
    assertTrue(ext.secondCoder.isValid());
    assertArrayEquals(critical, ext.getElement().data);

    PrefixedCodec plain = new PrefixedCodec();
    plain.prefixCoder.oid = "2.5.29.14";
    plain.secondCoder.setValid(false);
    plain.thirdCoder.content = new byte[] { 0x04, 0x02, 0x0A, 0x0B };
    byte[] der = plain.getElement().data;
    assertArrayEquals(new byte[] { 0x30, 0x0B, 0x06, 0x03, 0x55, 0x1D, 0x0E, 0x04, 0x04, 0x04, 0x02, 0x0A, 0x0B }, der);
    PrefixedCodec back = new PrefixedCodec();
    back.decodeAll(der);
    assertFalse(back.secondCoder.isValid());
    assertArrayEquals(plain.thirdCoder.content, back.thirdCoder.content);
  }

  /** CompositeBlockCodec (two ChunkCodecs) reads a JDK ECDSA signature; ThreePartSequence reads the JDK's DSA p, q, g. */
  @Test
  public void chunkSequencesMatchTheJdk() throws Exception {
    KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
    ec.initialize(256);
    java.security.Signature signer = java.security.Signature.getInstance("SHA256withECDSA");
    signer.initSign(ec.generateKeyPair().getPrivate());
    signer.update(new byte[] { 1, 2, 3 });
    byte[] signature = signer.sign();
    CompositeBlockCodec rs = new CompositeBlockCodec();
    rs.decode(signature);
    assertEquals(2, rs.headerCodec.tag);
    assertEquals(2, rs.bodyCodec.tag);
    assertArrayEquals(signature, rs.getBytes());

    PublicKeyInfo info = new PublicKeyInfo();
    info.decodeAll(dsa().getPublic().getEncoded());
    byte[] params = info.algorithm.parameters.getElement().data;
    ThreePartSequence pqg = new ThreePartSequence();
    assertEquals(params.length, pqg.decodeAt(params, 0));
    assertTrue(pqg.decoded);
    DSAParams jdk = ((DSAPublicKey) dsa().getPublic()).getParams();
    assertEquals(jdk.getP(), new BigInteger(pqg.first.value));
    assertEquals(jdk.getQ(), new BigInteger(pqg.second.value));
    assertEquals(jdk.getG(), new BigInteger(pqg.third.value));
    assertArrayEquals(params, pqg.getElement().data);
  }

  /** CodecChain (RequestBase version + TailCoder) reads the JDK's RC2-CBC parameters and writes them back. */
  @Test
  public void codecChainMatchesTheJdk() throws Exception {
    byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
    java.security.AlgorithmParameters rc2 = java.security.AlgorithmParameters.getInstance("RC2");
    rc2.init(new javax.crypto.spec.RC2ParameterSpec(128, iv));
    byte[] der = rc2.getEncoded();
    CodecChain chain = new CodecChain();
    assertEquals(der.length, chain.decodeAt(der, 0));
    assertTrue(chain.decoded);
    assertEquals(2, chain.primaryCoder.tagNumber);
    assertEquals(58, new BigInteger(chain.primaryCoder.value).intValue());
    assertEquals(4, chain.secondaryCoder.tagNumber);
    assertArrayEquals(iv, chain.secondaryCoder.value);
    assertArrayEquals(der, chain.getElement().data);
  }

  /** SignatureBody (a KeyTransRecipientInfo: version, SignatureSectionA issuer and serial, algorithm, key) round trips JDK parts. */
  @Test
  public void signatureBodyRoundTrips() throws Exception {
    byte[] issuer = new javax.security.auth.x500.X500Principal("CN=Recipient, O=Test").getEncoded();
    byte[] spki = rsa().getPublic().getEncoded();
    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsaCipher.init(Cipher.ENCRYPT_MODE, rsa().getPublic());
    byte[] key = rsaCipher.doFinal(new byte[] { 9, 8, 7, 6, 5, 4, 3, 2 });
    AsnWriter issuerAndSerial = new AsnWriter();
    issuerAndSerial.write(issuer);
    issuerAndSerial.writeElement(new byte[] { 5 }, 2);
    issuerAndSerial.wrapWithTag(0x30);
    AsnWriter info = new AsnWriter();
    info.writeElement(new byte[] { 0 }, 2);
    info.write(issuerAndSerial.toByteArray());
    info.write(Arrays.copyOfRange(spki, 3, 18));
    info.writeElement(key, 4);
    info.wrapWithTag(0x30);
    byte[] der = info.toByteArray();

    SignatureBody body = new SignatureBody();
    assertEquals(der.length, body.decode(der, 0));
    assertTrue(body.found);
    assertArrayEquals(issuer, body.sectionTwo.sectionOne.getBytes());
    assertEquals(5, body.sectionTwo.sectionTwo.value[0]);
    assertEquals(6, body.sectionThree.value[0]);
    rsaCipher.init(Cipher.DECRYPT_MODE, rsa().getPrivate());
    assertArrayEquals(new byte[] { 9, 8, 7, 6, 5, 4, 3, 2 }, rsaCipher.doFinal(body.sectionFour.data));
    assertArrayEquals(der, body.getElement().data);
  }

  /** ChainedCodec (a PKCS#8 PrivateKeyInfo with optional [0] attributes) and AsnSequence (an AlgorithmIdentifier) match the JDK. */
  @Test
  public void chainedCodecAndAsnSequenceMatchTheJdk() throws Exception {
    byte[] pkcs8 = rsa().getPrivate().getEncoded();
    ChainedCodec plain = new ChainedCodec();
    plain.decode(pkcs8);
    assertFalse(plain.optionalStage.isCheckTag());
    assertEquals(0x30, plain.secondStage.tag);
    assertEquals(4, plain.thirdStage.tag);
    assertArrayEquals(pkcs8, plain.getBytes());
    assertEquals(rsa().getPrivate(), KeyFactory.getInstance("RSA").generatePrivate(
        new java.security.spec.PKCS8EncodedKeySpec(plain.getBytes())));

    AsnWriter withAttributes = new AsnWriter();
    withAttributes.write(Arrays.copyOfRange(pkcs8, 4, pkcs8.length));
    withAttributes.write(new byte[] { (byte) 0xA0, 0x03, 0x05, 0x01, 0x00 });
    withAttributes.wrapWithTag(0x30);
    byte[] der = withAttributes.toByteArray();
    ChainedCodec full = new ChainedCodec();
    full.decode(der);
    assertTrue(full.optionalStage.isCheckTag());
    assertArrayEquals(new byte[] { 0x05, 0x01, 0x00 }, full.optionalStage.value);
    assertArrayEquals(der, full.getBytes());

    byte[][] spkis = { rsa().getPublic().getEncoded(), dsa().getPublic().getEncoded() };
    for (int i = 0; i < spkis.length; i++) {
      PublicKeyInfo info = new PublicKeyInfo();
      info.decodeAll(spkis[i]);
      byte[] algorithm = info.algorithm.getElement().data;
      AsnSequence sequence = new AsnSequence();
      assertEquals(algorithm.length, sequence.decodeAt(algorithm, 0));
      assertEquals(6, sequence.headerPart.tag);
      assertEquals(i == 0 ? 5 : 0x30, sequence.valuePart.tag);
      assertArrayEquals(algorithm, sequence.getElement().data);
    }
  }

  /** TwoPartCodec reads the DigestInfo inside a JDK SHA256withRSA signature and writes it back. */
  @Test
  public void twoPartCodecMatchesTheJdk() throws Exception {
    java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
    signer.initSign(rsa().getPrivate());
    signer.update(new byte[] { 1, 2, 3 });
    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsaCipher.init(Cipher.DECRYPT_MODE, rsa().getPublic());
    byte[] digestInfo = rsaCipher.doFinal(signer.sign());
    TwoPartCodec codec = new TwoPartCodec();
    codec.decode(digestInfo);
    assertTrue(codec.header.decoded);
    assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest(new byte[] { 1, 2, 3 }), codec.body.value);
    assertArrayEquals(digestInfo, codec.getBytes());
  }

  /** SafeContents (of SafeBags, on BaseAttrSet) reads the key bags of a JDK PKCS#12 store and writes them back. */
  @Test
  public void safeContentsMatchTheJdk() throws Exception {
    java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setEntry("k", new java.security.KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
        new java.security.KeyStore.PasswordProtection("pw".toCharArray()));
    java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
    store.store(file, "pw".toCharArray());
    Asn1Reader pfx = new Asn1Reader(file.toByteArray());
    pfx.readSequence();
    pfx.readVersion();
    pfx.readSequence();
    pfx.readObjectIdentifier();
    Asn1Reader safes = new Asn1Reader(new Asn1Reader(new Asn1Reader(pfx.readContent()).readContent()).readContent());
    Asn1Reader info = new Asn1Reader(safes.readContent());
    assertArrayEquals(new byte[] { 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x07, 0x01 }, info.readObjectIdentifier());
    byte[] der = new Asn1Reader(info.readContent()).readContent();
    SafeContents contents = new SafeContents();
    contents.decode(der);
    assertEquals(1, contents.items.size());
    assertEquals(0x30, ((SafeBag) contents.items.get(0)).expectedTag);
    assertArrayEquals(der, contents.getBytes());
  }

  // ---- stream-style ASN.1 family (AsnElement on DerBuffer, AsnNode on BaseCodec)

  private static java.security.cert.X509Certificate stubCertificate() throws Exception {
    java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
    java.io.FileInputStream in = new java.io.FileInputStream("stubs/keystore.p12");
    store.load(in, "changeit".toCharArray());
    in.close();
    return (java.security.cert.X509Certificate) store.getCertificate(store.aliases().nextElement());
  }

  private static byte[] element(int tag, byte[] content) {
    AsnWriter w = new AsnWriter();
    w.writeElement(content, tag);
    return w.toByteArray();
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /** ProfileRecord (a TBSCertificate) and CertificateChoice read a JDK certificate and write the same DER back. */
  @Test
  public void streamStyleStructuresMatchAJdkCertificate() throws Exception {
    java.security.cert.X509Certificate cert = stubCertificate();
    byte[] tbs = cert.getTBSCertificate();
    ProfileRecord record = new ProfileRecord();
    record.decode(new DerBuffer(tbs));
    assertTrue(record.profileInfo.present);
    assertTrue(record.imageInfo.isPresent());
    assertEquals(cert.getSigAlgOID(), record.contactInfo.oid.oid);
    DerBuffer out = new DerBuffer();
    record.encode(out);
    assertArrayEquals(tbs, out.getData());

    CertificateChoice choice = new CertificateChoice();
    byte[] der = cert.getEncoded();
    assertEquals(der.length, choice.decode(der, 0));
    assertNotNull(choice.sequence);
    assertNull(choice.tagged);
    assertEquals(0x30, choice.headerInfo);
    DerOutputBuffer written = new DerOutputBuffer();
    choice.encode(written);
    assertArrayEquals(der, written.toByteArray());

    choice = new CertificateChoice();
    int header = choice.decode(Arrays.copyOf(der, 10), 0);
    assertEquals(der.length, choice.decode(der, header));
    assertTrue(choice.decoded);
    assertNotNull(choice.sequence);
  }

  /** AttributeList, PairedCodec and RecordCodec (over SequenceCodec3) write back what they read; CertAttribute reads names. */
  @Test
  public void streamStyleStructuresRoundTrip() throws Exception {
    byte[] oid = element(6, new byte[] { 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x09, 0x14 });
    byte[] attr = element(0x30, concat(oid, element(0x31, element(0x1E, new byte[] { 0, 'k' }))));
    byte[] list = element(0x30, concat(attr, attr));
    AttributeList attributes = new AttributeList();
    attributes.decode(new DerBuffer(list));
    assertEquals(2, attributes.items.size());
    DerBuffer out = new DerBuffer();
    attributes.encode(out);
    assertArrayEquals(list, out.getData());
    attributes.add(new Attribute("a", "b"));
    try {
      attributes.encode(new DerBuffer());
      fail();
    } catch (ConnectionException e) {
      assertEquals(222, e.getCode());
    }

    byte[] pair = element(0x30, concat(integer(BigInteger.valueOf(3)), element(4, new byte[] { 1, 2 })));
    PairedCodec paired = new PairedCodec();
    paired.decode(new DerBuffer(concat(pair, new byte[] { 5, 0 })));
    assertArrayEquals(new byte[] { 1, 2 }, paired.secondStage.content);
    out = new DerBuffer();
    paired.encode(out);
    assertArrayEquals(pair, out.getData());

    byte[] inner = element(0x30, concat(concat(integer(BigInteger.ONE), integer(BigInteger.valueOf(4660))), element(0x80, new byte[] { 'n' })));
    byte[] rec = element(0x30, concat(element(5, new byte[0]), inner));
    RecordCodec record = new RecordCodec();
    record.decode(new DerBuffer(rec));
    assertArrayEquals(new byte[] { 0x12, 0x34 }, record.textFormat.serialNumber.content);
    out = new DerBuffer();
    record.encode(out);
    assertArrayEquals(rec, out.getData());
    try {
      new RecordCodec().decode(new DerBuffer(element(0x31, inner)));
      fail();
    } catch (ConnectionException e) {
      assertEquals(222, e.getCode());
    }

    byte[] upnOid = element(6, new byte[] { 0x2B, 6, 1, 4, 1, (byte) 0x82, 0x37, 0x14, 2, 3 });
    byte[] upn = element(0xA0, concat(upnOid, element(0xA0, element(0x0C, "ann@example.com".getBytes("UTF-8")))));
    CertAttribute name = new CertAttribute();
    name.decode(new DerBuffer(upn));
    assertEquals("ann@example.com", name.value);
    out = new DerBuffer();
    name.encode(out);
    assertArrayEquals(upn, out.getData());
    name.decode(new DerBuffer(element(0x82, "example.com".getBytes("UTF-8"))));
    assertEquals("example.com", name.value);
  }

  /** EncryptedContentInfo (a SafeBag) reads the shrouded key bag of a JDK PKCS#12 file. */
  @Test
  public void streamStyleBagMatchesTheJdk() throws Exception {
    java.io.InputStream in = new java.io.FileInputStream("stubs/keystore.p12");
    byte[] file = in.readAllBytes();
    in.close();
    DerBuffer pfx = new DerBuffer(file).readElement();
    pfx.readElement();
    DerBuffer authSafe = pfx.readElement();
    assertEquals("1.2.840.113549.1.7.1", authSafe.readOid());
    DerBuffer safes = new DerBuffer(authSafe.readElement().readBytes()).readElement();
    byte[] bag = null;
    while (bag == null) {
      DerBuffer info = safes.readElement();
      if (info.readOid().equals("1.2.840.113549.1.7.1"))
        bag = new DerBuffer(info.readElement().readBytes()).readElement().readEncoded();
    }
    EncryptedContentInfo safeBag = new EncryptedContentInfo();
    safeBag.decode(new DerBuffer(bag));
    assertEquals("1.2.840.113549.1.12.10.1.2", safeBag.algorithm.oid);
    assertTrue(safeBag.encryptedContent.value instanceof ShroudedKeyBag);
    assertTrue(safeBag.padding.isPresent());
    DerBuffer out = new DerBuffer();
    safeBag.encode(out);
    assertArrayEquals(bag, out.getData());
  }

  // ---- BaseCodec leftovers

  /** PaddedTransformer (a ContentInfo, content optional) reads the authSafe of a JDK PKCS#12 file; IntegerFieldWriter an INTEGER. */
  @Test
  public void paddedTransformerReadsAJdkContentInfo() throws Exception {
    java.io.InputStream in = new java.io.FileInputStream("stubs/keystore.p12");
    byte[] file = in.readAllBytes();
    in.close();
    DerBuffer pfx = new DerBuffer(file).readElement();
    pfx.readElement();
    byte[] authSafe = pfx.readEncoded();
    PaddedTransformer info = new PadAdapter();
    assertEquals(authSafe.length, info.decode(authSafe, 0));
    assertTrue(info.complete);
    assertEquals("1.2.840.113549.1.7.1", info.oid.oid);
    assertTrue(info.innerCodec.isOpen());
    assertEquals(0xA0, info.innerCodec.tag);
    DerOutputBuffer out = new DerOutputBuffer();
    info.encode(out);
    assertArrayEquals(authSafe, out.toByteArray());

    byte[] bare = element(0x30, new DerBuffer(authSafe).readElement().readEncoded());
    info = new PadAdapter2();
    info.decode(bare, 0);
    assertFalse(info.innerCodec.isOpen());
    out = new DerOutputBuffer();
    info.encode(out);
    assertArrayEquals(bare, out.toByteArray());

    IntegerFieldWriter number = new IntegerFieldWriter();
    byte[] der = integer(BigInteger.valueOf(-129));
    number.decode(der, 0);
    out = new DerOutputBuffer();
    number.encode(out);
    assertArrayEquals(der, out.toByteArray());
  }

  /** ChainedDigest (a DigestInfo) reads the one inside a JDK RSA signature; SequenceCodec2 (a Certificate) reads a JDK certificate and writes it back. */
  @Test
  public void baseBlocksReadAJdkDigestInfo() throws Exception {
    java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
    signer.initSign(rsa().getPrivate());
    signer.update(new byte[] { 1, 2, 3 });
    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsaCipher.init(Cipher.DECRYPT_MODE, rsa().getPublic());
    byte[] digestInfo = rsaCipher.doFinal(signer.sign());
    ChainedDigest digest = new ChainedDigest();
    assertEquals(digestInfo.length, digest.parse(digestInfo, 0));
    assertTrue(digest.done);
    assertEquals(4, digest.secondStage.tag);
    assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest(new byte[] { 1, 2, 3 }), digest.secondStage.valueBytes);
    DerOutputBuffer out = new DerOutputBuffer();
    digest.writeTo(out);
    assertArrayEquals(digestInfo, out.toByteArray());

    java.security.cert.X509Certificate jdk = stubCertificate();
    SequenceCodec2 certificate = new SequenceCodec2();
    certificate.decode(jdk.getEncoded(), 0);
    assertTrue(certificate.parsed);
    assertEquals(jdk.getSigAlgOID(), certificate.bodyCodec.oid.oid);
    assertEquals(3, certificate.trailerCodec.tag);
    out = new DerOutputBuffer();
    certificate.writeTo(out);
    assertArrayEquals(jdk.getEncoded(), out.toByteArray());
  }

  /** AbstractCompositeFilter (a SET OF children that createChild makes) reads the RDN of a JDK certificate name. */
  @Test
  public void compositeFilterReadsAJdkRdn() throws Exception {
    DerBuffer name = new DerBuffer(stubCertificate().getSubjectX500Principal().getEncoded()).readElement();
    byte[] rdn = name.readEncoded();
    AbstractCompositeFilter set = new AbstractCompositeFilter() {
      protected BaseBlock createChild() {
        return new DigestStage();
      }
    };
    assertEquals(rdn.length, set.parse(rdn, 0));
    assertTrue(set.done);
    assertEquals(1, set.childCount());
    assertEquals(0x30, set.getChild(0).tag);
    assertTrue(set.getChild(0).complete);
  }

  /** ExtensionFieldParser (optional [0] last) and AuthBlock (optional INTEGER last) write back what they read. */
  @Test
  public void optionalLastElementsRoundTrip() throws Exception {
    byte[] oid = element(6, new byte[] { 0x55, 0x1D, 0x13 });
    byte[] fields = concat(concat(integer(BigInteger.ONE), oid), element(4, new byte[] { 0x30, 0 }));
    byte[] withExtension = element(0x30, concat(fields, element(0xA0, element(1, new byte[] { (byte) 0xFF }))));
    ExtensionFieldParser parser = new ExtensionFieldParser();
    parser.decodeAll(withExtension);
    assertTrue(parser.extension.isPresent());
    assertEquals(6, parser.nameField.tag);
    AsnWriter out = new AsnWriter();
    parser.writeTo(out);
    assertArrayEquals(withExtension, out.toByteArray());
    byte[] without = element(0x30, fields);
    parser = new ExtensionFieldParser();
    parser.decodeAll(without);
    assertFalse(parser.extension.isPresent());
    out = new AsnWriter();
    parser.writeTo(out);
    assertArrayEquals(without, out.toByteArray());

    byte[] head = concat(oid, element(4, new byte[] { 9, 8 }));
    byte[] withOption = element(0x30, concat(head, integer(BigInteger.valueOf(7))));
    AuthBlock block = new AuthBlock();
    assertEquals(withOption.length, block.decode(withOption, 0));
    assertTrue(block.optionBlock.isPresent());
    assertArrayEquals(new byte[] { 9, 8 }, block.bodyBlock.data);
    DerOutputBuffer der = new DerOutputBuffer();
    block.encodeTo(der);
    assertArrayEquals(withOption, der.toByteArray());
    byte[] plain = element(0x30, head);
    block = new AuthBlock();
    assertEquals(plain.length, block.decode(concat(plain, new byte[] { 5, 0 }), 0));
    assertFalse(block.optionBlock.isPresent());
    der = new DerOutputBuffer();
    block.encodeTo(der);
    assertArrayEquals(plain, der.toByteArray());
  }
  @Test
  public void typedContentKeepsCertificateAndRejectsOtherTypes() throws Exception {
    byte[] cert = stubCertificate().getEncoded();
    byte[] oid = new org.ietf.jgss.Oid("1.2.840.113549.1.9.22.1").getDER();
    byte[] der = element(0x30, concat(oid, element(0xa0, element(4, cert))));
    TypedContentSequence seq = new TypedContentSequence();
    seq.decodeAll(der);
    assertEquals("1.2.840.113549.1.9.22.1", seq.contentType.oid);
    assertArrayEquals(cert, seq.content2.inner.content);
    AsnWriter out = new AsnWriter();
    seq.writeTo(out);
    assertArrayEquals(der, out.toByteArray());
    byte[] other = element(0x30, concat(new org.ietf.jgss.Oid("1.2.840.113549.1.7.1").getDER(),
        element(0xa0, element(4, cert))));
    try {
      new TypedContentSequence().decodeAll(other);
      fail();
    } catch (CryptoException2 e) {
      assertTrue(e.getMessage().indexOf("1.2.840.113549.1.7.1") >= 0);
    }

    byte[] any = element(0x30, element(2, new byte[] { 5 }));
    EncoderFilter filter = new EncoderFilter();
    assertEquals(any.length, filter.decodeAt(concat(any, new byte[] { 5, 0 }), 0));
    assertTrue(filter.complete);
    DerOutput der2 = new DerOutput();
    filter.encodeTo(der2);
    assertArrayEquals(any, der2.toByteArray());
  }
  @Test
  public void twoPartSequencesRoundTrip() throws Exception {
    byte[] der = element(0x30, concat(integer(BigInteger.valueOf(300)), element(4, new byte[] { 1, 2 })));
    StreamCodec stream = new StreamCodec();
    stream.decodeAll(der);
    assertEquals(2, stream.deflateStage.tag);
    assertArrayEquals(new byte[] { 1, 2 }, stream.huffmanStage.content);
    AsnWriter out = new AsnWriter();
    stream.writeTo(out);
    assertArrayEquals(der, out.toByteArray());
    SectionCodec section = new SectionCodec();
    section.decodeAll(der);
    assertEquals(4, section.payloadSection.tag);
    out = new AsnWriter();
    section.writeTo(out);
    assertArrayEquals(der, out.toByteArray());
  }
  @Test
  public void versionedAndThreePartBlocksRoundTrip() throws Exception {
    byte[] alg = element(0x30, concat(new org.ietf.jgss.Oid("1.2.840.113549.1.9.16.3.8").getDER(), new byte[] { 5, 0 }));
    byte[] inner = element(0x30, new org.ietf.jgss.Oid("1.2.840.113549.1.7.1").getDER());
    byte[] der = element(0x30, concat(integer(BigInteger.ZERO), concat(alg, inner)));
    SequenceWithVersion seq = new SequenceWithVersion();
    assertEquals(der.length, seq.decode(concat(der, new byte[] { 5, 0 }), 0));
    assertTrue(seq.decoded);
    assertEquals("1.2.840.113549.1.9.16.3.8", seq.algorithmId.oid.oid);
    DerOutputBuffer out = new DerOutputBuffer();
    seq.encodeTo(out);
    assertArrayEquals(der, out.toByteArray());

    byte[] three = element(0x30, concat(integer(BigInteger.ONE), concat(element(4, new byte[] { 7 }), alg)));
    ExtendedBlock block = new ExtendedBlock();
    assertEquals(three.length, block.decodeAt(three, 0));
    assertTrue(block.decoded);
    assertEquals(4, block.bodyBlock.tag);
    out = new DerOutputBuffer();
    block.encodeTo(out);
    assertArrayEquals(three, out.toByteArray());
  }
}