package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.TEAEngine;
import org.bouncycastle.crypto.engines.XTEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class CipherEngineTest {

  private static byte[] hex(String text) {
    byte[] data = new byte[text.length() / 2];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
    return data;
  }

  private static String hex(byte[] data) {
    StringBuilder sb = new StringBuilder();
    for (byte b : data)
      sb.append(String.format("%02x", b & 0xFF));
    return sb.toString();
  }

  private static byte[] random(int seed, int length) {
    byte[] data = new byte[length];
    new Random(seed).nextBytes(data);
    return data;
  }

  // encrypts and decrypts a spec's blocks (its default: CBC, no padding) and checks the ECB block against the vector
  private static void checkSpec(SymmetricAlgorithm spec, String key, String plain, String cipher, int ivLength) {
    byte[] k = hex(key);
    byte[] iv = random(1, ivLength);
    byte[] data = random(2, ivLength * 5);
    byte[] encrypted = spec.createEncryptor(k, iv).doFinal(data, 0, data.length);
    assertFalse(Arrays.equals(data, encrypted));
    assertArrayEquals(data, spec.createDecryptor(k, iv).doFinal(encrypted, 0, encrypted.length));
    // CBC of one block under a zero IV is the plain block cipher
    byte[] zero = new byte[ivLength];
    assertEquals(cipher, hex(spec.createEncryptor(k, zero).doFinal(hex(plain), 0, ivLength)));
    assertEquals(plain, hex(spec.createDecryptor(k, zero).doFinal(hex(cipher), 0, ivLength)));
  }

  // CFB with PKCS7 padding runs the decryptor's cipher forwards
  private static void checkFeedback(CipherEngine encryptor, CipherEngine decryptor) {
    byte[] data = random(3, 45);
    byte[] encrypted = encryptor.doFinal(data, 0, data.length);
    assertArrayEquals(data, decryptor.doFinal(encrypted, 0, encrypted.length));
  }

  private static void refused(SymmetricAlgorithm spec, int keyLength, int ivLength, String message) {
    try {
      spec.createEncryptor(new byte[keyLength], new byte[ivLength]);
      fail(message);
    } catch (CipherException e) {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void cast128MatchesRfc2144() {
    checkSpec(new CipherSpec(), "0123456712345678234567893456789a", "0123456789abcdef", "238b4fe5847e44b2", 8);
    checkSpec(new CipherSpec(), "01234567123456782345", "0123456789abcdef", "eb6a711a2c02271b", 8);
    checkSpec(new CipherSpec(), "0123456712", "0123456789abcdef", "7ac816d16e9b302e", 8);
    byte[] key = random(4, 11);
    checkFeedback(new BlockCipherInputStream(key, new byte[8], 4, 2), new CipherBlockStream(key, new byte[8], 4, 2));
    refused(new CipherSpec(), 17, 8, "A CAST-128 key must be 5 to 16 bytes long.");
    refused(new CipherSpec(), 4, 8, "A CAST-128 key must be 5 to 16 bytes long.");
  }

  @Test
  public void ideaMatchesLaiAndMassey() {
    checkSpec(new CipherSpec2(), "00010002000300040005000600070008", "0000000100020003", "11fbed2b01986de5", 8);
    byte[] key = random(5, 16);
    checkFeedback(new EncryptingEngine(key, new byte[8], 3, 2), new DecryptingEngine(key, new byte[8], 3, 2));
    refused(new CipherSpec2(), 15, 8, "An IDEA key must be 16 bytes long.");
  }

  @Test
  public void twofishMatchesThePaper() {
    String zero = "00000000000000000000000000000000";
    checkSpec(new AesKeyBuilder(), zero, zero, "9f589f5cf6122c32b6bfec2f2ae8c35a", 16);
    checkSpec(new AesKeyBuilder(), "0123456789abcdeffedcba98765432100011223344556677", zero, "cfd1d2e5a9be9cdf501f13b892bd2248", 16);
    checkSpec(new AesKeyBuilder(), "0123456789abcdeffedcba987654321000112233445566778899aabbccddeeff", zero, "37527be0052334b89f0cfccae87cfa20", 16);
    // a 20-byte key is padded with zeros to 24
    byte[] key = random(6, 20);
    byte[] plain = random(7, 16);
    assertArrayEquals(new AesKeyBuilder().createEncryptor(Arrays.copyOf(key, 24), new byte[16]).doFinal(plain, 0, 16),
        new AesKeyBuilder().createEncryptor(key, new byte[16]).doFinal(plain, 0, 16));
    checkFeedback(new EncryptorTransform(key, new byte[16], 4, 2), new DecryptorVariant9(key, new byte[16], 4, 2));
    refused(new AesKeyBuilder(), 15, 16, "A Twofish key must be 16 to 32 bytes long.");
    refused(new AesKeyBuilder(), 33, 16, "A Twofish key must be 16 to 32 bytes long.");
  }

  private static String engine(BlockCipher engine, byte[] key, byte[] block) {
    engine.init(true, new KeyParameter(key));
    byte[] out = new byte[8];
    engine.processBlock(block, 0, out, 0);
    return hex(out);
  }

  @Test
  public void teaAndXteaMatchTheirReferences() {
    String zero = "00000000000000000000000000000000";
    // TEA: 32 cycles (64 rounds) of the zero key on the zero block
    checkSpec(new KeyedCipherFactory(), zero, "0000000000000000", "41ea3a0a94baa940", 8);
    byte[] key = random(8, 16);
    byte[] block = random(9, 8);
    checkSpec(new KeyedCipherFactory(), hex(key), hex(block), engine(new TEAEngine(), key, block), 8);
    checkSpec(new XteaCipherSpec(), hex(key), hex(block), engine(new XTEAEngine(), key, block), 8);
    // an odd number of rounds decrypts too
    KeyedCipherFactory tea = new KeyedCipherFactory();
    tea.setInnerSize(33);
    for (int variant = 0; variant < 2; variant++) {
      tea.setOuterSize(variant);
      checkSpec(tea, hex(key), "0000000000000000", hex(new KeyedCipher(key, null, 2, 1, 33, variant).doFinal(new byte[8], 0, 8)), 8);
      checkFeedback(new KeyedCipher(key, block, 4, 2, 33, variant), new HmacVerifier(key, block, 4, 2, 33, variant));
    }
    refused(new KeyedCipherFactory(), 8, 8, "A TEA key must be 16 bytes long.");
  }

  @Test
  public void xxteaBlocksAreAsLongAsTheIv() {
    byte[] key = random(10, 16);
    byte[] iv = random(11, 12);
    byte[] block = random(12, 12);
    byte[] expected = (byte[]) block.clone();
    int[] words = new int[4];
    XteaCipher.loadKey(key, words);
    XteaCipher.encipher(expected, words);
    XxteaCipher spec = new XxteaCipher();
    spec.padding = 1;
    checkSpec(spec, hex(key), hex(block), hex(expected), 12);
    checkFeedback(new XxteaEncryptor(key, iv, 3, 2), new KeyedBlockCipher2(key, iv, 3, 2));
    refused(new XxteaCipher(), 12, 8, "A TEA key must be 16 bytes long.");
  }

  private static byte[] jdk(String transformation, String algorithm, byte[] key, byte[] iv, byte[] data) throws Exception {
    Cipher c = Cipher.getInstance(transformation);
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), iv == null ? null : new IvParameterSpec(iv));
    return c.doFinal(data);
  }

  @Test
  public void providerMakesAlgorithmsByName() throws Exception {
    DefaultCryptoProvider provider = new DefaultCryptoProvider();
    byte[] abc = "abc".getBytes("US-ASCII");
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(abc), provider.createHash("SHA-1").digest(abc));
    assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(abc), provider.createHash("sha384").digest(abc));
    assertArrayEquals(MessageDigest.getInstance("MD2").digest(abc), provider.createHash("md2").digest(abc));
    // RFC 1320 and the RIPEMD-160 paper
    assertEquals("a448017aaf21d8525fc10ae87aa6729d", hex(provider.createHash("md4").digest(abc)));
    assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", hex(provider.createHash("ripemd-160").digest(abc)));

    byte[] key = random(13, 20);
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    KeyedHashBase hmac = provider.createMac("HmacSHA256");
    hmac.setKey(key);
    assertArrayEquals(mac.doFinal(abc), hmac.digest(abc));
    // RFC 2286, test case 1
    KeyedHashBase ripemd = provider.createMac("hmacripemd160");
    ripemd.setKey(hex("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b"));
    assertEquals("24cb4bd67d20fc1a5d2ed7732dcc39377f0a5668", hex(ripemd.digest("Hi There".getBytes("US-ASCII"))));

    byte[] data = random(14, 45);
    String[][] platform = { { "aes", "AES/CBC/PKCS5Padding", "AES", "32", "16" }, { "des", "DES/CBC/PKCS5Padding", "DES", "8", "8" },
        { "blowfish", "Blowfish/CBC/PKCS5Padding", "Blowfish", "16", "8" }, { "arcfour", "ARCFOUR", "ARCFOUR", "16", "0" } };
    for (String[] p : platform) {
      SymmetricAlgorithm spec = provider.createSymmetric(p[0]);
      byte[] k = random(15, Integer.parseInt(p[3]));
      byte[] iv = p[4].equals("0") ? null : random(16, Integer.parseInt(p[4]));
      byte[] encrypted = spec.createEncryptor(k, iv).doFinal(data, 0, data.length);
      assertArrayEquals(p[0], jdk(p[1], p[2], k, iv, data), encrypted);
      assertArrayEquals(p[0], data, spec.createDecryptor(k, iv).doFinal(encrypted, 0, encrypted.length));
    }
    String[] others = { "3des", "rc2", "cast128", "twofish", "idea", "rc4", "tea", "xtea", "xxtea" };
    for (String name : others) {
      SymmetricAlgorithm spec = provider.createSymmetric(name);
      spec.generateKey();
      spec.generateIv();
      byte[] block = Arrays.copyOf(data, spec.iv.length == 0 ? 45 : spec.iv.length * 3);
      byte[] encrypted = spec.createEncryptor(spec.key, spec.iv).doFinal(block, 0, block.length);
      assertFalse(name, Arrays.equals(block, encrypted));
      assertArrayEquals(name, block, spec.createDecryptor(spec.key, spec.iv).doFinal(encrypted, 0, encrypted.length));
    }

    byte[] bytes = new byte[32];
    provider.createRandom("rc4").write(bytes);
    assertFalse(Arrays.equals(new byte[32], bytes));
    try {
      provider.createSymmetric("serpent");
      fail("no such cipher");
    } catch (CryptoProviderException e) {
      assertEquals("Could not create symmetric algorithm: \"serpent\" not supported.", e.getMessage());
    }
    try {
      provider.createHash("sha0");
      fail("no such hash");
    } catch (CryptoProviderException e) {
    }
  }

  @Test
  public void randomGeneratorGivesBytesAndIntegers() throws Exception {
    RandomGenerator generator = new RandomGenerator();
    assertEquals("ISAAC", generator.getAlgorithmName());
    generator.reseed();
    assertEquals(16, generator.getSeed().length);
    generator.setSeedLength(40);
    generator.reseed();
    assertEquals(40, generator.getSeed().length);
    generator.setOutputLength(-3);
    generator.setCounterLimit(4);
    boolean[] seen = new boolean[7];
    for (int i = 0; i < 200; i++) {
      generator.resetState();
      seen[generator.getBufferSize() + 3] = true;
    }
    assertTrue(Arrays.toString(seen), seen[0] && seen[6]);
    // Reset: the defaults again
    generator.discardBytes();
    assertEquals(100, generator.getCounterLimit());
    assertEquals(0, generator.getOutputLength());
    assertEquals(16, generator.getSeedLength());
    assertEquals("false", generator.getTextOutput("UseFIPSCompliantAPI"));
  }

  @Test
  public void seededGeneratorsRepeat() throws Exception {
    byte[] seed = random(17, 13);
    for (String name : new String[] { "ISAAC", "RC4RANDOM", "PLATFORM" }) {
      RandomGenerator a = new RandomGenerator();
      RandomGenerator b = new RandomGenerator();
      a.setAlgorithmName(name);
      b.setAlgorithmName(name);
      a.setSeed(seed);
      b.setSeed(seed);
      a.reseed();
      b.reseed();
      assertArrayEquals(name, a.getSeed(), b.getSeed());
    }
    // RC4RANDOM is the RC4 key stream of the seed
    RandomGenerator rc4 = new RandomGenerator();
    rc4.setAlgorithmType(RandomGenerator.RC4_TYPE);
    rc4.setSeed(seed);
    rc4.reseed();
    assertArrayEquals(jdk("ARCFOUR", "ARCFOUR", seed, null, new byte[16]), rc4.getSeed());
    try {
      rc4.setAlgorithmName("LFSR");
      fail("no such algorithm");
    } catch (CryptoRuntimeException e) {
    }
  }

  @Test
  public void cipherOutputStreamPassesBlocksOn() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ByteArrayOutputStream told = new ByteArrayOutputStream();
    CipherOutputStream stream = new CipherOutputStream(out, 4, new ByteSink() {
      public void write(byte[] data, int offset, int length) {
        told.write(data, offset, length);
      }
    });
    stream.write("0123456789".getBytes("US-ASCII"), 0, 10);
    // whole blocks go on as they fill; the rest waits for flush
    assertEquals("01234567", out.toString("US-ASCII"));
    stream.write('!');
    stream.close();
    assertEquals("0123456789!", out.toString("US-ASCII"));
    assertEquals("0123456789!", told.toString("US-ASCII"));
    // a failing target fails the write
    CipherOutputStream broken = new CipherOutputStream(new java.io.OutputStream() {
      public void write(int b) throws IOException { throw new IOException("disk full"); }
    }, 4, null);
    try {
      broken.write("01234567".getBytes("US-ASCII"), 0, 8);
      fail("a lost block was taken as written");
    } catch (IOException e) {
      assertEquals("disk full", e.getMessage());
    }
  }

  @Test
  public void encryptingOutputStreamWritesValuesAsUtf8() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    final ByteArrayOutputStream told = new ByteArrayOutputStream();
    EncryptingOutputStream stream = new EncryptingOutputStream(out, "id", new StreamInfo() {
      public void write(byte[] data, int offset, int length) {
        told.write(data, offset, length);
      }
    });
    stream.writeInt(42);
    stream.writeBoolean(true);
    stream.writeLong(-7L);
    stream.writeString(" \u00e9 ");
    stream.writeToken(new Token("tag", null));
    stream.write('.');
    assertEquals(0, out.size());
    stream.flushBlock();
    stream.close();
    assertEquals("42true-7 \u00e9 tag.", out.toString("UTF-8"));
    assertArrayEquals(out.toByteArray(), told.toByteArray());
  }
}
