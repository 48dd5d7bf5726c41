package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * OpenPGP packets. The messages were made by GnuPG 2.2 (gpg -c --cipher-algo 3DES --compress-algo none,
 * passphrase "pw"; with --rfc2440 for the packet without MDC); their session keys come from
 * gpg --show-session-key.
 */
public class PgpTest
{
	static final String MESSAGE = "Hello OpenPGP world, a message long enough to cross a few cipher blocks.\n";

	/** SKESK (tag 3) and SEIPD (tag 18). */
	static final String SEIPD_MESSAGE = "jA0EAgMCI5zy7MrYnPb/0nkBySLPgvLoz97NXg/b9IRvLxc6h+HmxjCZMYladYh1pm4pFrOegAlvjPOolis/3bvsEvlRtwJ+30xuJFWMHT4m8XyNefP4IN2uFlLdFgLAg3nUmNSpUv3tWs3DIjbuL4pVPKw7hHyZpPZgshia5TdqAShbuOb+Vs/C";

	static final String SEIPD_KEY = "24459CB0AF3754561967C5925620114AAFC2F526F4CD91C7";

	/** SKESK (tag 3) and SED (tag 9). */
	static final String SED_MESSAGE = "jA0EAgMCs/0FA3yUMkj/pGKxts24RUauqDPl56WM4RgUvtCRiDWR+sZKn3L+0E7QXU2+WncXY1WtW0AGpdaHr5PHDe7R/4WRx/JfNFrTkR7mQH29vF4CYDxzRbWyCcc0qcX+vfg0SWk2ZXgv+aIQ7tGIcQ==";

	static final String SED_KEY = "6F982CB97E3F8E375255B0878E4D7F69ED1151BF051BF311";

	static byte[] hex(String s)
	{
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** The text of the literal data packet (tag 11) in the decrypted bytes. */
	static String literalText(byte[] plain)
	{
		assertTrue((plain[0] & 0xFF) == 0xCB || (plain[0] & 0xFF) == 0xAC);
		int nameLength = plain[3] & 0xFF;
		int start = 4 + nameLength + 4;
		return new String(plain, start, 2 + (plain[1] & 0xFF) - start);
	}

	/** The second packet of a gpg message, after the SKESK. */
	static <T extends PgpPacket> T second(String message, T packet)
	{
		byte[] bytes = Base64.getDecoder().decode(message);
		int next = new IntegrityProtectedDecryptor().readFrom(bytes, 0);
		assertEquals(bytes.length, packet.readFrom(bytes, next));
		return packet;
	}

	/** A SEIPD body (version 1) for the plaintext made with the JDK's triple DES in CFB mode. */
	static byte[] jdkSeipd(byte[] key, byte[] plain) throws Exception
	{
		byte[] prefix = new byte[10];
		new java.util.Random(1).nextBytes(prefix);
		prefix[8] = prefix[6];
		prefix[9] = prefix[7];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(prefix);
		data.write(plain);
		data.write(0xD3);
		data.write(0x14);
		data.write(MessageDigest.getInstance("SHA-1").digest(data.toByteArray()));
		Cipher c = Cipher.getInstance("DESede/CFB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(1);
		body.write(c.doFinal(data.toByteArray()));
		return body.toByteArray();
	}

	@Test
	public void integrityProtectedPacketOfGpgDecrypts()
	{
		IntegrityProtectedDecryptor p = second(SEIPD_MESSAGE, new IntegrityProtectedDecryptor());
		assertEquals(18, p.getTag());
		assertEquals(1, p.getVersion());
		TextBuffer2 out = new TextBuffer2();
		p.decryptInto(hex(SEIPD_KEY), 0, 2, out);
		p.verifyIntegrity();
		assertEquals(MESSAGE, literalText(out.getBytes()));
	}

	@Test
	public void integrityProtectedPacketStreamsInChunks() throws Exception
	{
		byte[] key = hex(SEIPD_KEY);
		byte[] plain = new byte[300001];
		new java.util.Random(7).nextBytes(plain);
		byte[] body = jdkSeipd(key, plain);
		IntegrityProtectedDecryptor p = new IntegrityProtectedDecryptor();
		p.setInput(new ByteArrayInputStream(body), body.length);
		assertEquals(1, p.getVersion());
		p.readPacketHeader(key, 0, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.decryptTo(out);
		p.verifyIntegrity();
		assertArrayEquals(plain, out.toByteArray());
	}

	@Test
	public void integrityProtectedPacketEncryptsForTheJdk() throws Exception
	{
		byte[] key = hex(SEIPD_KEY);
		byte[] plain = MESSAGE.getBytes();
		IntegrityProtectedDecryptor p = new IntegrityProtectedDecryptor();
		p.encryptInto(key, 0, 2, plain, plain.length);
		byte[] packet = p.getBytes();
		assertEquals(0xD2, packet[0] & 0xFF);
		Cipher c = Cipher.getInstance("DESede/CFB/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
		byte[] data = c.doFinal(packet, 3, packet.length - 3);
		assertEquals(data[6], data[8]);
		assertEquals(data[7], data[9]);
		assertEquals(MESSAGE, new String(data, 10, plain.length));
		byte[] mdc = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOf(data, data.length - 20));
		assertArrayEquals(mdc, Arrays.copyOfRange(data, data.length - 20, data.length));

		IntegrityProtectedDecryptor back = new IntegrityProtectedDecryptor();
		back.readFrom(packet, 0);
		TextBuffer2 out = new TextBuffer2();
		back.decryptInto(key, 0, 2, out);
		back.verifyIntegrity();
		assertEquals(MESSAGE, out.getText());
	}

	@Test
	public void integrityProtectedPacketStreamsItsEncryption() throws Exception
	{
		byte[] key = hex(SEIPD_KEY);
		byte[] plain = new byte[200003];
		new java.util.Random(3).nextBytes(plain);
		IntegrityProtectedDecryptor p = new IntegrityProtectedDecryptor();
		p.prepareKeys(key, 0, 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.encryptTo(new ByteArrayInputStream(plain), out);
		byte[] body = out.toByteArray();
		IntegrityProtectedDecryptor back = new IntegrityProtectedDecryptor();
		back.setInput(new ByteArrayInputStream(body), body.length);
		back.readPacketHeader(key, 0, 2);
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		back.decryptTo(result);
		back.verifyIntegrity();
		assertArrayEquals(plain, result.toByteArray());
	}

	@Test
	public void modifiedDataOrWrongKeyIsRefused() throws Exception
	{
		byte[] key = hex(SEIPD_KEY);
		byte[] body = jdkSeipd(key, MESSAGE.getBytes());
		body[30] ^= 1;
		IntegrityProtectedDecryptor p = new IntegrityProtectedDecryptor();
		p.setInput(new ByteArrayInputStream(body), body.length);
		p.readPacketHeader(key, 0, 2);
		p.decryptTo(new ByteArrayOutputStream());
		try
		{
			p.verifyIntegrity();
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(123, e.getCode());
		}
		IntegrityProtectedDecryptor q = second(SEIPD_MESSAGE, new IntegrityProtectedDecryptor());
		byte[] wrong = hex(SED_KEY);
		try
		{
			q.decryptInto(wrong, 0, 2, new TextBuffer2());
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(130, e.getCode());
		}
		try
		{
			q.decryptInto(key, 0, 7, new TextBuffer2());
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(130, e.getCode());
		}
	}

	@Test
	public void encryptedPacketOfGpgDecryptsWithResync()
	{
		CipherDecryptor p = second(SED_MESSAGE, new CipherDecryptor());
		assertEquals(9, p.getTag());
		TextBuffer2 out = new TextBuffer2();
		p.initKeyAndRead(hex(SED_KEY), 0, 2, out);
		assertEquals(MESSAGE, literalText(out.getBytes()));
		try
		{
			second(SED_MESSAGE, new CipherDecryptor()).initKeyAndRead(hex(SEIPD_KEY), 0, 2, new TextBuffer2());
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(130, e.getCode());
		}
	}

	@Test
	public void encryptedPacketStreamsAndRoundTrips() throws Exception
	{
		byte[] key = hex(SED_KEY);
		byte[] plain = new byte[150007];
		new java.util.Random(5).nextBytes(plain);
		CipherDecryptor enc = new CipherDecryptor();
		enc.decryptBlock(key, 0, 2, plain, plain.length);
		byte[] packet = enc.getBytes();
		CipherDecryptor whole = new CipherDecryptor();
		whole.readFrom(packet, 0);
		TextBuffer2 out = new TextBuffer2();
		whole.initKeyAndRead(key, 0, 2, out);
		assertArrayEquals(plain, out.getBytes());

		byte[] body = Arrays.copyOfRange(packet, 6, packet.length);
		CipherDecryptor streamed = new CipherDecryptor();
		streamed.setInput(new ByteArrayInputStream(body), body.length);
		streamed.initKey(key, 0, 2);
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		streamed.decryptTo(result);
		assertArrayEquals(plain, result.toByteArray());

		CipherDecryptor encStreamed = new CipherDecryptor();
		encStreamed.initIv(key, 0, 2);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		encStreamed.encryptTo(new ByteArrayInputStream(plain), encrypted);
		body = encrypted.toByteArray();
		CipherDecryptor back = new CipherDecryptor();
		back.setInput(new ByteArrayInputStream(body), body.length);
		back.initKey(key, 0, 2);
		result.reset();
		back.decryptTo(result);
		assertArrayEquals(plain, result.toByteArray());
	}

	/** Public key packets exported by gpg --export: RSA 1024 (tag 6), DSA 1024 (tag 6) and its El Gamal subkey (tag 14). */
	static final String RSA_KEY = "mI0EaxsgLgEEAL5dDEdgypiQl5omOhr0aRBjMHDZD916/RRq2qAClYVJFgOs6fokOA1PY7tUo6pnPC5k0ApP9qjFz8CDOu0J0/+2vLQwbH7bbjpQeD1l7tWEr9iu9SDicc+W6dK6nqi+IanN09uVE+OYkkpn0KJp48Sznxm64qsJ3LIySIQlD693ABEBAAE=";

	static final String DSA_KEY = "mQGiBGsbIC4RBADSg01tp+C0ZiBnBryLmYbTi7/BHmUlTNK2u/fSlDUgnKeLEiYs1XEJTuzmGXQ33CyQJg7jglz8i1tiZVw+M75xH1jIGJZauHWRmo99WojH7qlLej0M3YBW7rnn7IZjEIT7uMxZ0QES3DP2IsfaQ/idHmaKLQjtXDikMv8z6x4gfwCg4F+/Pr3MyH165zalgH1SL/gNrWMEAJdVD6ByCa0Bn6cjOJdiSxsgxZYtq+RvQTsTPmutHd194FACYasvlCXA9YhKGhD8pIqpyptykuSzJzLbXq1DzLSLh9OUBjH54SBL+F+U4H6fK9Iu9qBkKx4tvtTUycrYmbMfQb55rhkvZQ0jjTAw3X55vxP2jaVul3ZaPZgYPRlMBACmjG3F64CnQSpe1cEoGvR/5bZUB8w2IXiuRBRRnbjaJGOizy/+VGUQTQdhcmaKCVCE05EMcqsoSCw7YvMt9YD6fAlArmRL6DD92OWeb+welAyhmub9qz9FByxN/PO9I+pwQPsGMr0yj4m9Yn0EP1xsdG0epZS/52TH39s1VeoHIg==";

	static final String ELGAMAL_SUBKEY = "uQENBGsbIC8QBADrsuD4BSpOm0TIVKujXhWlmiYw1qAYfFLVlar9J5TF2x/aLoHrR8ssnoHMzqk7VgqnN+eifI1gQ+KUkT2LKdG3Spps+6AzDfBcoGTtqAB4Jzw1aQB5nTmqXk49rwqCIN+0zIYI2W5AlNRg8CMiQy7kpKH7Q3TPGcWEJ37oz304NwADBQQAlf3UXEiS7wFY+DXVV3X1rHL2d2YzyiWLd7oJrh/XoimMRmRekBn4xVNUgHsjhmgkMLjRuqhfu4l4SsoUn9XMR2EadITwAkInJqZGvOYKNNjyEasVQBgl5SaD6FPyG1VkllEZuWL5n5dYXsintjkkl1JrhyRkopDO2KuEhe3/53A=";

	static PublicKeyPacket key(String packet)
	{
		byte[] bytes = Base64.getDecoder().decode(packet);
		PublicKeyPacket p = new PublicKeyPacket();
		assertEquals(bytes.length, p.readFrom(bytes, 0));
		assertArrayEquals(bytes, p.getBytes());
		return p;
	}

	static String hexOf(TextBuffer2 b)
	{
		TextBuffer2 out = new TextBuffer2();
		PgpUtil.appendHex(b.getBytes(), b.length(), out);
		return out.getText();
	}

	@Test
	public void publicKeysOfGpgGiveItsFingerprintsAndKeyIds()
	{
		Object[][] cases = {
			{ RSA_KEY, 6, 1, "D955AAD96AB605624013A88A54A21E984BD97B70", 1796939822L },
			{ DSA_KEY, 6, 17, "AF20ACCBC8CA67741FBA6FC2591E4D74BE26EDEE", 1796939822L },
			{ ELGAMAL_SUBKEY, 14, 16, "410ACFF0D7B3A91F2CCC78685CC41F6A1349EE4B", 1796939823L } };
		for (int i = 0; i < cases.length; i++)
		{
			PublicKeyPacket p = key((String) cases[i][0]);
			assertEquals(cases[i][1], p.getTag());
			assertEquals(4, p.getVersion());
			assertEquals(((Integer) cases[i][2]).intValue(), p.getAlgorithm());
			assertEquals(cases[i][4], p.getCreationTime());
			assertEquals(1024, p.getBitLength());
			TextBuffer2 fingerprint = new TextBuffer2();
			p.getFingerprint(fingerprint);
			String expected = (String) cases[i][3];
			assertEquals(expected, hexOf(fingerprint));
			TextBuffer2 id = new TextBuffer2();
			p.getKeyId(id);
			assertEquals(expected.substring(24), hexOf(id));
			assertTrue(p.toString().contains("FingerPrint: " + expected));
		}
	}

	@Test
	public void publicKeyParamsMatchTheJdkKey() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPublicKey jdk = (RSAPublicKey) generator.generateKeyPair().getPublic();
		RsaParams params = new RsaParams();
		params.modulus = jdk.getModulus().toByteArray();
		params.exponent = jdk.getPublicExponent().toByteArray();
		PublicKeyPacket p = new PublicKeyPacket();
		p.fromKeyParams(params);
		PublicKeyPacket back = new PublicKeyPacket();
		back.readFrom(p.getBytes(), 0);
		RsaParams read = (RsaParams) back.toKeyParams();
		assertEquals(128, read.modulus.length);
		assertEquals(jdk.getModulus(), new BigInteger(1, read.modulus));
		assertEquals(jdk.getPublicExponent(), new BigInteger(1, read.exponent));
		assertEquals(1024, back.getBitLength());

		DsaParams dsa = (DsaParams) key(DSA_KEY).toKeyParams();
		assertEquals(128, dsa.p.length);
		assertEquals(20, dsa.q.length);
		assertEquals(BigInteger.ONE, new BigInteger(1, dsa.g).modPow(new BigInteger(1, dsa.q), new BigInteger(1, dsa.p)));
		PublicKeyPacket copy = new PublicKeyPacket();
		copy.fromKeyParams(dsa);
		assertEquals(17, copy.getAlgorithm());
		assertEquals(key(DSA_KEY).getYLength(), copy.getYLength());
		try
		{
			new PublicKeyPacket().fromKeyParams("x");
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(109, e.getCode());
		}
	}
}
