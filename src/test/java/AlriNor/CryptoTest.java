package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.Inflater;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class CryptoTest {

  private static final String[] MODES = { "CBC", "ECB", "OFB", "CFB" };

  private static byte[] hex(String text) {
    byte[] data = new byte[text.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
    }
    return data;
  }

  private static String hex(byte[] data) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < data.length; i++) {
      text.append(Integer.toHexString((data[i] >> 4) & 15)).append(Integer.toHexString(data[i] & 15));
    }
    return text.toString();
  }

  private static byte[] random(Random random, int length) {
    byte[] data = new byte[length];
    random.nextBytes(data);
    return data;
  }

  /** Runs data through a transform in two calls, as a stream does. */
  private static byte[] run(BlockCipherBase transform, byte[] data) {
    int cut = data.length / transform.getBlockSize() * transform.getBlockSize();
    byte[] out = new byte[data.length + 16];
    int n = transform.processBlocks(data, 0, cut, out, 0);
    byte[] last = transform.doFinal(data, cut, data.length - cut);
    byte[] all = new byte[n + last.length];
    System.arraycopy(out, 0, all, 0, n);
    System.arraycopy(last, 0, all, n, last.length);
    return all;
  }

  private static Cipher platform(String transformation, int mode, byte[] key, byte[] iv) throws Exception {
    String algorithm = transformation.substring(0, transformation.indexOf('/'));
    Cipher cipher = Cipher.getInstance(transformation);
    if (transformation.indexOf("/ECB/") > 0) {
      cipher.init(mode, new SecretKeySpec(key, algorithm));
    } else {
      cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
    }
    return cipher;
  }

  @Test
  public void digestsMatchThePlatformAcrossBlockBoundaries() throws Exception {
    String[] names = { "SHA256", "MD5", "SHA1", "SHA-224", "SHA384", "SHA512", "MD2", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512" };
    String[] platform = { "SHA-256", "MD5", "SHA-1", "SHA-224", "SHA-384", "SHA-512", "MD2", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512" };
    int[] lengths = { 0, 3, 55, 56, 64, 71, 72, 111, 112, 135, 136, 143, 144, 1000 };
    for (int i = 0; i < names.length; i++) {
      for (int j = 0; j < lengths.length; j++) {
        byte[] data = random(new Random(lengths[j]), lengths[j]);
        byte[] copy = (byte[]) data.clone();
        byte[] expected = MessageDigest.getInstance(platform[i]).digest(data);
        assertArrayEquals(names[i] + " " + lengths[j], expected, HashEngine.hash(names[i], data));
        HashEngine engine = new HashEngine(names[i]);
        for (int k = 0; k < data.length; k += 7) {
          engine.update(data, k, Math.min(7, data.length - k));
        }
        assertArrayEquals(names[i] + " in parts " + lengths[j], expected, engine.digest());
        assertArrayEquals("the input is left as it was", copy, data);
      }
    }
    byte[] abc = "abc".getBytes("US-ASCII");
    byte[] md5sha1 = HashEngine.hash("MD5SHA1", abc);
    assertEquals(hex(MessageDigest.getInstance("MD5").digest(abc)) + hex(MessageDigest.getInstance("SHA-1").digest(abc)), hex(md5sha1));
  }

  @Test
  public void keccakDigestsGiveThePublishedValues() {
    assertEquals("c5d2460186f7233c927e7db2dcc703c0e500b653ca82273b7bfad8045d85a470", hex(new DefaultCipherSpec().digest(new byte[0])));
    assertEquals("0eab42de4c3ceb9235fc91acffe746b29c29a8c366b7c60e4e67c466f36a4304"
        + "c00fa9caf9d87976ba469bcbe06713b435f091ef2769fb160cdab33d3670680e", hex(new Keccak().digest(new byte[0])));
  }

  @Test
  public void md5CountsLengthsPastTwoHundredFiftySixMegabytes() throws Exception {
    byte[] chunk = new byte[1 << 20];
    HashEngine engine = new HashEngine("MD5");
    MessageDigest expected = MessageDigest.getInstance("MD5");
    for (int i = 0; i < 257; i++) {
      engine.update(chunk);
      expected.update(chunk);
    }
    assertArrayEquals(expected.digest(), engine.digest());
  }

  @Test
  public void hmacsGiveTheRfcValues() throws Exception {
    byte[] jefe = "Jefe".getBytes("US-ASCII");
    byte[] text = "what do ya want for nothing?".getBytes("US-ASCII");
    int[] algorithms = { 10, 11, 13, 15 };
    String[] expected = { "750c783e6ab0b503eaa86e310a5db738", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
        "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
        "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737" };
    HashProcessor processor = new HashProcessor(null, null);
    for (int i = 0; i < algorithms.length; i++) {
      processor.setAlgorithm(algorithms[i]);
      processor.setKey(jefe);
      processor.setSourceData(text);
      processor.hashStream();
      assertEquals(expected[i], new String(processor.getResult(), "US-ASCII"));
    }
    assertEquals(expected[3], hex(new Sha512Mac(jefe).digest(text)));

    // keys longer than the block are hashed first; SHA-384 and SHA-512 have 128-byte blocks
    byte[] longKey = new byte[131];
    Arrays.fill(longKey, (byte) 0xaa);
    String[] platform = { "HmacSHA256", "HmacSHA384", "HmacSHA512" };
    for (int i = 0; i < platform.length; i++) {
      Mac mac = Mac.getInstance(platform[i]);
      mac.init(new SecretKeySpec(longKey, platform[i]));
      processor.setAlgorithm(13 + i);
      processor.setKey(longKey);
      processor.setSourceData(text);
      processor.setComplete(false);
      processor.hashStream();
      assertArrayEquals(platform[i], mac.doFinal(text), processor.getResult());
      processor.setComplete(true);
    }

    MessageDigest md5 = MessageDigest.getInstance("MD5");
    assertEquals(expected[0], hex(HmacUtil.hmac(md5, HmacUtil.normalizeKey(md5, jefe), text)));
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    assertEquals(expected[1], hex(HmacHelper.computeHmac(sha1, HmacHelper.padKey(sha1, jefe), text)));
  }

  @Test
  public void hashProcessorHashesFilesAndPartsAndRefusesWhatItCannot() throws Exception {
    File file = File.createTempFile("crypto", ".txt");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write("abc".getBytes("US-ASCII"));
    out.close();
    HashProcessor processor = new HashProcessor(null, null);
    processor.setAlgorithm(2);
    processor.setSourceFile(file.getPath());
    processor.hashStream();
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", new String(processor.getResult(), "US-ASCII"));
    assertEquals("256", processor.config("HashSize"));

    processor.reset();
    processor.setAlgorithm(20);
    processor.update("ab".getBytes("US-ASCII"), false);
    processor.update("c".getBytes("US-ASCII"), true);
    processor.setComplete(false);
    assertArrayEquals(MessageDigest.getInstance("SHA3-512").digest("abc".getBytes("US-ASCII")), processor.getResult());

    try {
      processor.setAlgorithm(6);
      fail("MD4 is not available");
    } catch (CryptoException e) {
      assertEquals(101, e.getCode());
    }
    processor.setAlgorithm(2);
    processor.config("UseFIPSCompliantAPI=true");
    try {
      assertEquals("true", processor.config("UseFIPSCompliantAPI"));
      try {
        processor.setAlgorithm(7);
        fail("MD5 is refused in FIPS mode");
      } catch (CryptoException e) {
        assertEquals(101, e.getCode());
      }
      try {
        HashEngine.hash("MD5", new byte[1]);
        fail("MD5 is refused in FIPS mode");
      } catch (ProviderException e) {
      }
    } finally {
      processor.config("UseFIPSCompliantAPI=false");
    }
  }

  @Test
  public void pkcs12MacKeyMatchesThePlatformPbeMac() throws Exception {
    byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
    MaskGenerator generator = new MaskGenerator();
    generator.setHashAlgorithm("SHA1");
    generator.setPersonalization("smeg");
    generator.setSeed(salt);
    byte[] key = generator.generateTypeThree(1000, 20);

    Mac pbe = Mac.getInstance("HmacPBESHA1");
    pbe.init(SecretKeyFactory.getInstance("PBE").generateSecret(new PBEKeySpec("smeg".toCharArray())), new PBEParameterSpec(salt, 1000));
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(key, "HmacSHA1"));
    byte[] data = "hello".getBytes("US-ASCII");
    assertArrayEquals(pbe.doFinal(data), mac.doFinal(data));
  }

  @Test
  public void passwordBasedKeysFollowRfc8018() throws Exception {
    HmacPbkdfWrapper kdf = new HmacPbkdfWrapper();
    kdf.setPasswordText("password");
    kdf.setSaltText("salt");
    kdf.setIterations(2);
    kdf.setSaltLength(160);
    assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", hex(kdf.getDerivedBytes()));

    kdf.setAlgorithmByName("HMACSHA256");
    kdf.setIterations(1000);
    kdf.setSaltLength(8 * 70);
    byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(new PBEKeySpec("password".toCharArray(), "salt".getBytes("US-ASCII"), 1000, 8 * 70)).getEncoded();
    assertArrayEquals(expected, kdf.getDerivedBytes());

    kdf.setKeyDerivationByName("PBKDF1");
    kdf.setAlgorithmByName("SHA1");
    kdf.setIterations(3);
    kdf.setSaltLength(128);
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    byte[] t = sha1.digest("passwordsalt".getBytes("US-ASCII"));
    t = sha1.digest(sha1.digest(t));
    assertArrayEquals(Arrays.copyOf(t, 16), kdf.getDerivedBytes());

    kdf.setSaltLength(168);
    try {
      kdf.getDerivedBytes();
      fail("PBKDF1 gives no more than the hash");
    } catch (EncodeException e) {
    }
    kdf.setAlgorithmByName("HMACSHA1");
    try {
      kdf.getDerivedBytes();
      fail("PBKDF1 takes a plain hash");
    } catch (EncodeException e) {
    }
    try {
      kdf.setAlgorithm(10);
      fail("no such algorithm");
    } catch (WrappedRuntimeException e) {
    }
  }

  @Test
  public void aesEncryptsLikeFips197AndThePlatform() throws Exception {
    byte[] plain = hex("00112233445566778899aabbccddeeff");
    assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", hex(new CipherStream(hex("000102030405060708090a0b0c0d0e0f"), null, 2, 1).doFinal(plain, 0, 16)));
    assertEquals("dda97ca4864cdfe06eaf70a0ec0d7191",
        hex(new CipherStream(hex("000102030405060708090a0b0c0d0e0f1011121314151617"), null, 2, 1).doFinal(plain, 0, 16)));
    assertEquals("8ea2b7ca516745bfeafc49904b496089",
        hex(new CipherStream(hex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"), null, 2, 1).doFinal(plain, 0, 16)));
    Random random = new Random(1);
    for (int mode = 1; mode <= 4; mode++) {
      byte[] key = random(random, 16 + 8 * (mode - 1) % 24);
      byte[] iv = random(random, 16);
      byte[] data = random(random, 45);
      byte[] expected = platform("AES/" + MODES[mode - 1] + "/PKCS5Padding", Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
      assertArrayEquals(MODES[mode - 1], expected, run(new CipherStream(key, mode == 2 ? null : iv, mode, 2), data));
    }
  }

  @Test
  public void cipherSettingsAreChecked() {
    try {
      new CipherStream(new byte[15], null, 2, 1);
      fail("an AES key is 16, 24 or 32 bytes");
    } catch (CipherException e) {
    }
    try {
      new CipherStream(new byte[16], new byte[8], 1, 2);
      fail("the IV is one block");
    } catch (CipherException e) {
    }
    try {
      new CipherStream(new byte[16], null, 2, 1).doFinal(new byte[20], 0, 20);
      fail("without padding ECB takes whole blocks");
    } catch (CipherException e) {
    }
    try {
      new CbcIntBlockCipher(new byte[7], new byte[8], 1, 2);
      fail("a DES key is 8 bytes");
    } catch (CipherException e) {
    }
    try {
      new BlowfishCipher(new byte[57], new byte[8], 1, 2);
      fail("a Blowfish key is at most 56 bytes");
    } catch (CipherException e) {
    }
    try {
      new DecryptorVariant5(new byte[0], new byte[8], 1, 2);
      fail("an RC2 key has at least one byte");
    } catch (CipherException e) {
    }
  }

  @Test
  public void desAndTripleDesMatchThePlatform() throws Exception {
    assertEquals("85e813540f0ab405", hex(new CbcIntBlockCipher(hex("133457799bbcdff1"), null, 2, 1).doFinal(hex("0123456789abcdef"), 0, 8)));
    Random random = new Random(2);
    for (int mode = 1; mode <= 4; mode++) {
      byte[] key = random(random, 8);
      byte[] iv = random(random, 8);
      byte[] data = random(random, 21);
      byte[] expected = platform("DES/" + MODES[mode - 1] + "/PKCS5Padding", Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
      assertArrayEquals("DES " + MODES[mode - 1], expected, run(new CbcIntBlockCipher(key, mode == 2 ? null : iv, mode, 2), data));

      // a 16-byte key uses its first half again as the third key
      byte[] key3 = random(random, mode % 2 == 0 ? 24 : 16);
      byte[] full = new byte[24];
      System.arraycopy(key3, 0, full, 0, key3.length);
      if (key3.length == 16) {
        System.arraycopy(key3, 0, full, 16, 8);
      }
      byte[] encrypted = platform("DESede/" + MODES[mode - 1] + "/PKCS5Padding", Cipher.ENCRYPT_MODE, full, iv).doFinal(data);
      assertArrayEquals("3DES " + MODES[mode - 1], data, run(new TripleDesCipher(key3, mode == 2 ? null : iv, mode, 2), encrypted));
    }
  }

  @Test
  public void paddingIsCheckedOnDecryption() throws Exception {
    byte[] key = hex("0123456789abcdeffedcba987654321089abcdef01234567");
    byte[] iv = new byte[8];
    Cipher raw = platform("DESede/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, iv);
    byte[] pkcs7 = raw.doFinal(hex("4142434445464748494a4b4c4d4e0103"));
    try {
      new TripleDesCipher(key, iv, 1, 2).doFinal(pkcs7, 0, pkcs7.length);
      fail("PKCS7 padding bytes are all equal");
    } catch (CipherException e) {
    }
    byte[] tooLong = raw.doFinal(hex("4142434445464748494a4b4c4d4e0f09"));
    try {
      new TripleDesCipher(key, iv, 1, 2).doFinal(tooLong, 0, tooLong.length);
      fail("padding is at most one block");
    } catch (CipherException e) {
    }
    byte[] x923 = raw.doFinal(hex("41424344454647484900000000000007"));
    assertEquals("414243444546474849", hex(new TripleDesCipher(key, iv, 1, 4).doFinal(x923, 0, 16)));
    byte[] iso10126 = raw.doFinal(hex("4142434445464748490501fe00000007"));
    assertEquals("414243444546474849", hex(new TripleDesCipher(key, iv, 1, 5).doFinal(iso10126, 0, 16)));
    try {
      new TripleDesCipher(key, iv, 1, 4).doFinal(iso10126, 0, 16);
      fail("ANSI X.923 pads with zeros");
    } catch (CipherException e) {
    }
    try {
      new TripleDesCipher(key, iv, 1, 2).doFinal(x923, 0, 12);
      fail("CBC decrypts whole blocks");
    } catch (CipherException e) {
    }
  }

  @Test
  public void blowfishAndRc2DecryptThePlatformsCiphertext() throws Exception {
    assertEquals("0000000000000000", hex(new BlowfishCipher(new byte[8], null, 2, 1).doFinal(hex("4ef997456198dd78"), 0, 8)));
    assertEquals("ffffffffffffffff", hex(new DecryptorVariant5(hex("ffffffffffffffff"), null, 2, 1).doFinal(hex("278b27e42e2f0d49"), 0, 8)));
    assertEquals("1000000000000001", hex(new DecryptorVariant5(hex("3000000000000000"), null, 2, 1).doFinal(hex("30649edf9be7d2c2"), 0, 8)));
    Random random = new Random(3);
    for (int mode = 1; mode <= 4; mode++) {
      byte[] key = random(random, 4 + 13 * mode);
      byte[] iv = random(random, 8);
      byte[] data = random(random, 30);
      byte[] encrypted = platform("Blowfish/" + MODES[mode - 1] + "/PKCS5Padding", Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
      assertArrayEquals("Blowfish " + MODES[mode - 1], data, run(new BlowfishCipher(key, mode == 2 ? null : iv, mode, 2), encrypted));
    }
    byte[] key = random(random, 16);
    byte[] iv = random(random, 8);
    byte[] data = random(random, 40);
    assertArrayEquals(data, run(new DecryptorVariant5(key, iv, 1, 2), Rc2Cipher.encryptRc2(data, key, iv, 128)));
  }

  @Test
  public void xxteaEnciphersWholeWordBlocks() {
    int[] key = new int[4];
    XteaCipher.loadKey(new byte[16], key);
    byte[] data = new byte[8];
    XteaCipher.encipher(data, key);
    assertEquals("053704ab575d8c80", hex(data));
    XteaCipher.loadKey(hex("0102040810204080fffefcf8f0e0c080"), key);
    byte[] text = hex("000102030405060708090a0b");
    byte[] copy = (byte[]) text.clone();
    XteaCipher.encipher(text, key);
    assertFalse(Arrays.equals(copy, text));
    XteaCipher.decipher(text, key);
    assertArrayEquals(copy, text);
  }

  @Test
  public void winZipAesCountsUpFromOneLittleEndian() throws Exception {
    byte[] key = hex("000102030405060708090a0b0c0d0e0f");
    byte[] counters = new byte[48];
    for (int i = 0; i < 3; i++) {
      counters[16 * i] = (byte) (i + 1);
    }
    byte[] keystream = platform("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, key, null).doFinal(counters);
    byte[] data = new byte[48];
    new AesCounterStream(key).encryptRange(data, 0, 48);
    assertArrayEquals(keystream, data);
    try {
      new AesCounterStream(key).encryptRange(new byte[20], 0, 20);
      fail("whole blocks only");
    } catch (IOException e) {
    }
  }

  @Test
  public void zipCryptoDecryptsAnEntryMadeByZip() throws Exception {
    // "hello zipcrypto" stored by zip -P secret: 12 header bytes, then the data
    byte[] encrypted = hex("26d42513eab6884b3ec361943e15691767d5398efd6629d881ca7d");
    PseudoRandom keys = new PseudoRandom();
    byte[] password = "secret".getBytes("US-ASCII");
    for (int i = 0; i < password.length; i++) {
      keys.feed(password[i]);
    }
    byte[] plain = new byte[encrypted.length];
    for (int i = 0; i < encrypted.length; i++) {
      plain[i] = (byte) (encrypted[i] ^ keys.next());
      keys.feed(plain[i]);
    }
    assertEquals((byte) 0xad, plain[11]);
    assertEquals("hello zipcrypto", new String(plain, 12, plain.length - 12, "US-ASCII"));
  }

  @Test
  public void convertingViewsTranslateBothWays() {
    List<Integer> numbers = new ArrayList<Integer>();
    numbers.add(1);
    numbers.add(2);
    ConvertingList<String, Integer> list = new ConvertingList<String, Integer>(numbers, false) {
      protected String toOuter(Integer value) {
        return "#" + value;
      }

      protected Integer toInner(String value) {
        return Integer.valueOf(value.substring(1));
      }
    };
    assertEquals("#2", list.get(1));
    list.add("#3");
    list.set(0, "#7");
    assertEquals(Arrays.asList(7, 2, 3), numbers);
    assertEquals(2, list.indexOf("#3"));
    assertTrue(list.contains("#2"));
    assertEquals(Arrays.asList("#2", "#3"), new ArrayList<String>(list.subList(1, 3)));

    Map<Object, Integer> backing = new HashMap<Object, Integer>();
    ConvertingMap<String, Integer> map = new ConvertingMap<String, Integer>(backing, true) {
      protected String translateOut(Integer value) {
        return "#" + value;
      }

      protected Integer translateIn(String value) {
        return Integer.valueOf(value.substring(1));
      }
    };
    backing.put("a", 5);
    assertEquals("#5", map.get("a"));
    assertEquals("#5", map.values().iterator().next());
    assertEquals("#5", map.entrySet().iterator().next().getValue());
    assertTrue(map.containsValue("#5"));
    try {
      map.put("b", "#6");
      fail("the map is read-only");
    } catch (UnsupportedOperationException e) {
    }
  }

  @Test
  public void deferredCallRunsOnTheCallingThreadAndWakesTheWaiter() throws Exception {
    final List<String> calls = new ArrayList<String>();
    DeferredTarget target = new DeferredTarget() {
      void open(String destination) { calls.add("open " + destination); }
      void writeStream(byte[] data, String field, String type, String uid, boolean[] flags) { calls.add("stream " + field + " " + data.length); }
      void commit(AsnException callback) { calls.add("commit"); }
      void rollback(AsnException callback) { calls.add("rollback"); }
      void execute(AsnException callback, Object procedure, Object parameters) { calls.add("execute " + procedure); }
      void invoke(String methodName, AsnException callback) { calls.add("invoke " + methodName); }
      void close(AsnException callback) { calls.add("close"); }
    };
    final DeferredCall call = new DeferredCall(target);
    assertTrue(call.isIdle());
    call.deferStream(new byte[3], "body", "text", "1", new boolean[1]);
    assertFalse(call.isIdle());
    Thread worker = new Thread() {
      public void run() {
        call.runPending();
      }
    };
    synchronized (target.lock) {
      worker.start();
      target.lock.wait(5000);
    }
    worker.join();
    assertTrue(call.isIdle());
    call.deferExecute(null, "proc", null);
    call.runPending();
    call.deferNamedCall("refresh", null);
    call.runPending();
    call.runPending();
    assertEquals(Arrays.asList("stream body 3", "execute proc", "invoke refresh"), calls);
  }

  @Test
  public void fileHelpersResumeAndMarkFiles() throws Exception {
    File file = File.createTempFile("resume", ".bin");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write("0123456789".getBytes("US-ASCII"));
    out.close();
    SocketFileUtils utils = new SocketFileUtils();
    RandomAccessFile resumed = utils.openFileAtOffset(file.getPath(), 4);
    resumed.write("ab".getBytes("US-ASCII"));
    resumed.close();
    assertEquals("0123ab", new String(java.nio.file.Files.readAllBytes(file.toPath()), "US-ASCII"));
    assertEquals("a-b-c", utils.replaceAllLiteral("a.b.c", ".", "-"));
    File temp = utils.createTempFileIn(file.getParent());
    assertFalse(temp.exists());
    assertEquals(file.getParentFile().getCanonicalPath(), temp.getParentFile().getCanonicalPath());

    FileMarkStream marks = new FileMarkStream(new RandomAccessFile(file, "rw"));
    marks.setCloseOnFinish(true);
    marks.write("head".getBytes("US-ASCII"), 0, 4);
    marks.setMark("length");
    marks.write("????body".getBytes("US-ASCII"), 0, 8);
    assertTrue(marks.seekToMark("length"));
    marks.write("0004".getBytes("US-ASCII"), 0, 4);
    marks.seekToSaved();
    marks.writeByte('!');
    marks.finish();
    assertEquals("head0004body!", new String(java.nio.file.Files.readAllBytes(file.toPath()), "US-ASCII"));
  }

  @Test
  public void sinksPassTheBytesOn() throws Exception {
    final ByteArrayOutputStream consumed = new ByteArrayOutputStream();
    final List<Integer> sizes = new ArrayList<Integer>();
    BufferedSink sink = new BufferedSink(new BufferConsumer() {
      public void consume(TextBuffer2 buffer) {
        sizes.add(buffer.size());
        consumed.write(buffer.getBytes(), 0, buffer.size());
      }
    });
    byte[] data = random(new Random(5), 200000);
    sink.write(data, 0, 100000);
    sink.write(data, 100000, 100000);
    sink.close();
    // one chunk once past 128 KB, then an empty one at the end
    assertEquals(Arrays.asList(200000, 0), sizes);
    assertArrayEquals(data, consumed.toByteArray());

    ByteArrayOutputStream copy = new ByteArrayOutputStream();
    final ByteArrayOutputStream digested = new ByteArrayOutputStream();
    TeeOutputStream tee = new TeeOutputStream(copy, new ByteSink() {
      public void write(byte[] bytes, int offset, int length) {
        digested.write(bytes, offset, length);
      }
    });
    tee.writeBytes(data, 10, 50);
    tee.flushOutput();
    tee.closeOutput();
    assertArrayEquals(Arrays.copyOfRange(data, 10, 60), copy.toByteArray());
    assertArrayEquals(copy.toByteArray(), digested.toByteArray());
  }

  private static byte[] jdk(String transformation, String algorithm, byte[] key, java.security.spec.AlgorithmParameterSpec spec, int mode, byte[] data) throws Exception {
    Cipher c = Cipher.getInstance(transformation);
    c.init(mode, new SecretKeySpec(key, algorithm), spec);
    return c.doFinal(data);
  }

  @Test
  public void tripleDesSpecMatchesTheJdk() throws Exception {
    AesCipherSpec spec = new AesCipherSpec();
    // the spec's generateKey comes from its RC2-style parent: a 16-byte key, parity fixed
    spec.generateKey();
    assertEquals(16, spec.key.length);
    for (int i = 0; i < spec.key.length; i++)
      assertEquals(1, Integer.bitCount(spec.key[i] & 0xFF) % 2);
    spec.setKey(hex("0123456789abcdeffedcba987654321089abcdef01234567"));
    assertEquals("0123456789ABCDEFFEDCBA987654321089ABCDEF01234567", hex(spec.key).toUpperCase());
    byte[] iv = hex("1122334455667788");
    byte[] plain = random(new Random(9), 45);
    byte[] encrypted = spec.createEncryptor(spec.key, iv).doFinal(plain, 0, plain.length);
    assertArrayEquals(jdk("DESede/CBC/PKCS5Padding", "DESede", spec.key, new IvParameterSpec(iv), Cipher.ENCRYPT_MODE, plain), encrypted);
    assertArrayEquals(plain, spec.createDecryptor(spec.key, iv).doFinal(encrypted, 0, encrypted.length));
  }

  @Test
  public void rc2SpecMatchesTheJdk() throws Exception {
    BlockCipherSpec spec = new BlockCipherSpec();
    spec.generateKey();
    spec.generateIv();
    assertEquals(8, spec.key.length);
    assertEquals(8, spec.iv.length);
    byte[] plain = random(new Random(11), 64);
    byte[] encrypted = spec.createEncryptor(spec.key, spec.iv).doFinal(plain, 0, plain.length);
    assertArrayEquals(jdk("RC2/CBC/NoPadding", "RC2", spec.key, new RC2ParameterSpec(64, spec.iv), Cipher.ENCRYPT_MODE, plain), encrypted);
    CipherEngine decryptor = spec.createDecryptor(spec.key, spec.iv);
    byte[] back = new byte[64];
    assertEquals(64, decryptor.processBlocks(encrypted, 0, 64, back, 0));
    assertArrayEquals(plain, back);
    try {
      spec.createEncryptor(spec.key, spec.iv).doFinal(plain, 0, 63);
      fail();
    } catch (CipherException e) {
      assertTrue(e.getMessage().contains("multiple of 8"));
    }
  }

  public static class TestProvider {
    public HashFunction getHashAlgorithm(String name) {
      return DigestFactory.createDigest(name);
    }
  }

  @Test
  public void reflectiveFactoryCallsTheNamedProvider() throws Exception {
    ReflectiveAlgorithmFactory factory = new ReflectiveAlgorithmFactory("AlriNor.CryptoTest$TestProvider");
    assertEquals("AlriNor.CryptoTest$TestProvider", factory.getName());
    byte[] data = "abc".getBytes("UTF-8");
    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), factory.createHashAlgorithm("sha256").digest(data));
    try {
      factory.createSymmetricAlgorithm("aes");
      fail();
    } catch (AlgorithmException e) {
      assertTrue(e.getMessage().contains("symmetric algorithm \"aes\""));
    }
    try {
      new ReflectiveAlgorithmFactory("AlriNor.NoSuchProvider");
      fail();
    } catch (ClassNotFoundException e) {
    }
  }

  @Test
  public void cipherSettingKeepsTheKeySizeOfItsAlgorithm() {
    CipherSetting setting = new CipherSetting(null, null);
    setting.setAlgorithm(1);
    assertEquals(448, setting.getKeySize());
    setting.setAlgorithm(8);
    assertEquals(192, setting.getKeySize());
    setting.setKeySize(64);
    setting.setAlgorithm(8);
    assertEquals(64, setting.getKeySize());
    assertEquals("", setting.config("TeaAlgorithm=XXTEA"));
    assertEquals("XXTEA", setting.config("TeaAlgorithm"));
    assertEquals("false", setting.config("UseFIPSCompliantAPI"));
    try {
      setting.config("NoSuchSetting");
      fail();
    } catch (CryptoException e) {
      assertEquals(101, e.getCode());
    }
    assertEquals(128, new BlockParams(null, null).getBlockSize());
    assertEquals(5, new BlockParams(null, null).getAlgorithmId());
    assertEquals(9, new PairException(null, null).getAlgorithmId());
  }

  @Test
  public void aliasMapLooksUpNamesWithAndWithoutPrefixes() {
    AliasMap map = new AliasMap();
    map.addEntry("title", "subject");
    map.addAltEntry("atom:author", "from");
    map.addEntry("title", "other");
    TextBuffer2 value = new TextBuffer2();
    assertTrue(map.lookupValue("title", value));
    assertEquals("subject", value.getText());
    assertFalse(map.lookupValue("author", value));
    assertFalse(map.lookupAltValue("author", value));
    assertTrue(map.lookupNormalized("x:author", value));
    assertEquals("from", value.getText());
    ErrorListener names = new ErrorListener();
    map.copyNamesFiltered(names, true);
    assertEquals(Arrays.asList("title"), names);
    map.copyNames(names);
    assertEquals(3, names.size());
  }

  /** A zlib stream (RFC 1950) over the deflating stream: header and Adler-32 trailer from the hooks. */
  static class ZlibTestStream extends FilteringOutputStream {
    Adler32 adler = new Adler32();

    ZlibTestStream(java.io.OutputStream os) {
      super(os);
    }

    @Override
    protected void beginStream() throws IOException {
      writeValue(0x78);
      writeValue(0x9C);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
      super.write(buffer, offset, len);
      adler.update(buffer, offset, len);
    }

    @Override
    protected void finishStream() throws IOException {
      writeIntValue((int) adler.getValue());
    }
  }

  @Test
  public void filteringStreamDeflatesBetweenItsHeaderAndTrailer() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ZlibTestStream zlib = new ZlibTestStream(out);
    byte[] data = new byte[100000];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) "the quick brown fox jumps over the lazy dog ".charAt(i % 44);
    zlib.write(data, 0, 60000);
    zlib.flush();
    int flushed = out.size();
    assertTrue(flushed > 2);
    zlib.write(data, 60000, 40000);
    zlib.close();
    assertTrue(out.size() < data.length / 10);
    Inflater inflater = new Inflater();
    inflater.setInput(out.toByteArray());
    byte[] back = new byte[data.length + 10];
    assertEquals(data.length, inflater.inflate(back));
    assertTrue(inflater.finished());
    assertArrayEquals(data, Arrays.copyOf(back, data.length));
    try {
      zlib.write(1);
      fail();
    } catch (IOException e) {
      assertEquals("Output stream was already closed.", e.getMessage());
    }
  }
}
