package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.DSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PKCS#12 and CMS structures, DSA signing, TLS key exchange maths, CMS decryption and S/MIME signing.
 */
public class PkcsCmsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A PKCS#12 file holding a key pair and its self-signed certificate, made with the JDK's keytool. */
	private byte[] keytool(String name, String keyalg) throws Exception
	{
		File store = new File(tmp.getRoot(), name + ".p12");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "me",
			"-keyalg", keyalg, "-dname", "CN=" + name + ", O=Acme", "-validity", "30", "-storetype", "PKCS12",
			"-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());
		return Files.readAllBytes(store.toPath());
	}

	private static String hex(byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++)
			sb.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}

	/** A PKCS#12 file made with the JDK, holding one secret key. */
	private static byte[] pfx(String password) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setEntry("k", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
			new KeyStore.PasswordProtection(password.toCharArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password.toCharArray());
		return out.toByteArray();
	}

	/** The PFX's MAC, computed again over its authSafe with the PKCS#12 key derivation, matches for the right password only. */
	private static boolean macMatches(CompositeCodec pfx, String password) throws Exception
	{
		PacketCodec macData = new PacketCodec();
		macData.decode(new DerBuffer(pfx.optionalStage.getContentBytes()));
		DerBuffer digestInfo = new DerBuffer(macData.headerCodec.content);
		boolean sha256 = digestInfo.readElement().readOid().equals("2.16.840.1.101.3.4.2.1");
		byte[] digest = digestInfo.readBytes();

		MaskGenerator kdf = new MaskGenerator();
		kdf.setHashAlgorithm(sha256 ? "SHA256" : "SHA1");
		kdf.setPersonalization(password);
		kdf.setSeed(macData.payloadCodec.content);
		byte[] key = kdf.generateTypeThree(new BigInteger(macData.checksumCodec.content).intValue(), sha256 ? 32 : 20);
		Mac mac = Mac.getInstance(sha256 ? "HmacSHA256" : "HmacSHA1");
		mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
		byte[] authSafe = ((DataParser)pfx.secondStage.innerContent.inner).content;
		return MessageDigest.isEqual(digest, mac.doFinal(authSafe));
	}

	@Test
	public void pkcs12FileIsReadWithItsMacChecked() throws Exception
	{
		byte[] file = pfx("secret");
		CompositeCodec pfx = new CompositeCodec();
		pfx.decodeAll(file);
		assertEquals(3, pfx.firstStage.valueBytes[0]);
		assertEquals("1.2.840.113549.1.7.1", pfx.secondStage.contentType.oid);
		assertTrue(pfx.optionalStage.isPresent());
		assertTrue(macMatches(pfx, "secret"));
		assertFalse(macMatches(pfx, "wrong"));
		try
		{
			new CompositeCodec().decodeAll(Arrays.copyOf(file, file.length - 10));
			fail();
		}
		catch (CryptoException2 e)
		{
		}

		ContentInfoSequence safes = new ContentInfoSequence();
		safes.decode(((DataParser)pfx.secondStage.innerContent.inner).content);
		assertEquals(1, safes.elements.size());
		assertEquals("1.2.840.113549.1.7.1", ((ContentInfo)safes.elements.get(0)).contentType.oid);

		// both families write back what they read
		assertArrayEquals(file, pfx.getContentBytes());
		DerOutput out = new DerOutput();
		safes.encodeTo(out);
		assertArrayEquals(((DataParser)pfx.secondStage.innerContent.inner).content, out.toByteArray());
	}

	@Test
	public void pkcsContentRefusesAnUnknownTypeAndReadsItInPieces() throws Exception
	{
		// ContentInfo { 1.2.3, [0] { OCTET STRING "ab" } }
		byte[] unknown = { 0x30, 0x0b, 0x06, 0x02, 0x2a, 0x03, (byte)0xa0, 0x05, 0x04, 0x03, 'a', 'b', 'c' };
		try
		{
			new PkcsContentParser().decodeAll(unknown);
			fail("unknown content type read");
		}
		catch (AsnException e)
		{
			assertEquals(224, e.getCode());
		}
		// ContentInfo { id-data, [0] { OCTET STRING in one chunk "a" } }
		byte[] data = { 0x30, 0x12, 0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x01, 0x07, 0x01,
			(byte)0xa0, 0x05, 0x24, 0x03, 0x04, 0x01, 'a' };
		final ByteArrayOutputStream given = new ByteArrayOutputStream();
		PkcsContentParser parser = new PkcsContentParser(new KeyProvider() {
			public void processInput(byte[] b, int offset, int length)
			{
				given.write(b, offset, length);
			}
		});
		// the content type first, then the rest
		int used = parser.parse(java.util.Arrays.copyOf(data, 13), 0);
		assertEquals(13, used);
		assertFalse(parser.complete);
		parser.parse(java.util.Arrays.copyOfRange(data, 13, data.length), 0);
		assertTrue(parser.complete);
		assertEquals("a", given.toString("US-ASCII"));
	}

	@Test
	public void dsaSignatureIsMadeAndVerifiedAndTheJdkAgrees() throws Exception
	{
		DsaSignatureProcessor dsa = new DsaSignatureProcessor(null, null);
		dsa.computeSignature();
		byte[] data = "The quick brown fox".getBytes("US-ASCII");
		dsa.setInputBytes(data);
		dsa.sign();
		byte[] signature = dsa.getSignature();

		DsaParams key = new DsaParams();
		dsa.getKeyData().copyTo(key);
		Signature jdk = Signature.getInstance("SHA1withDSA");
		jdk.initVerify(KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(new BigInteger(1, key.y),
			new BigInteger(1, key.p), new BigInteger(1, key.q), new BigInteger(1, key.g))));
		jdk.update(data);
		assertTrue(jdk.verify(signature));

		DsaSignatureProcessor verifier = new DsaSignatureProcessor(null, null);
		verifier.setSignerKeyData(dsa.getKeyData());
		verifier.setSignature(signature);
		verifier.setInputBytes(data);
		assertTrue(verifier.verify());
		data[0] ^= 1;
		verifier.setInputBytes(data);
		assertFalse(verifier.verify());

		// a DSA 2048/256 key given alone, signing with its certificate's own key over SHA-256, both ways with the JDK
		KeyStoreEntry cert = new KeyStoreEntry(7, Files.readAllBytes(new File("src/test/resources/certs/dsa2048.pem").toPath()), "", "*");
		DsaSignatureProcessor big = new DsaSignatureProcessor(null, null);
		big.setDigestAlgorithm(2);
		big.setKeyCertificate(cert);
		big.setInputBytes(data);
		big.sign();
		jdk = Signature.getInstance("SHA256withDSA");
		jdk.initVerify(cert.getPublicKey());
		jdk.update(data);
		assertTrue(jdk.verify(big.getSignature()));
		jdk.initSign(cert.getPrivateKey());
		jdk.update(data);
		big.setSignature(jdk.sign());
		big.setSignerCertificate(cert);
		assertTrue(big.verify());
		// and the TLS key exchange's r and s side by side
		jdk = Signature.getInstance("SHA256withDSAinP1363Format");
		jdk.initVerify(cert.getPublicKey());
		jdk.update(data);
		assertTrue(jdk.verify(CryptoProvider.dsaSign((DsaParams)CertUtil.getPublicKey(cert), MessageDigest.getInstance("SHA-256").digest(data), "SHA256")));
	}

	@Test
	public void dsaNeedsAKeyAndAHashAsLongAsQ() throws Exception
	{
		DsaSignatureProcessor dsa = new DsaSignatureProcessor(null, null);
		dsa.setData(new byte[20]);
		try
		{
			dsa.sign();
			fail("signed without a key");
		}
		catch (CryptoException e)
		{
			assertEquals(102, e.getCode());
		}
		dsa.computeSignature();
		dsa.setData(new byte[16]);
		try
		{
			dsa.sign();
			fail("signed a short hash");
		}
		catch (CryptoException e)
		{
			assertEquals(106, e.getCode());
		}

		// the .NET-style factory: a hash signed as r and s, verified, an unknown name refused
		DsaSignature engine = (DsaSignature)DsaSignature.create("DSA");
		engine.setParams(keyOf(dsa));
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(new byte[3]);
		byte[] rs = engine.sign(hash);
		assertEquals(40, rs.length);
		assertTrue(engine.verify(rs, hash));
		try
		{
			DsaSignature.create("RSA");
			fail("RSA made as DSA");
		}
		catch (CryptoException e)
		{
		}
	}

	private static DsaParams keyOf(DsaSignatureProcessor dsa)
	{
		DsaParams key = new DsaParams();
		dsa.getKeyData().copyTo(key);
		return key;
	}

	private static byte[] repeat(int value, int count)
	{
		byte[] b = new byte[count];
		java.util.Arrays.fill(b, (byte)value);
		return b;
	}

	@Test
	public void tls10PrfAndMasterSecretMatchPublishedValues() throws Exception
	{
		TlsKeyExchange kx = new TlsKeyExchange();
		kx.version = 0x0301;
		// the TLS 1.0 PRF test vector (secret 48 x 0xab, "PRF Testvector", seed 64 x 0xcd)
		assertEquals("d3d4d1e349b5d515044666d51de32bab258cb521b6b053463e354832fd976754443bcf9a296519bc289abcbc1187e4eb"
			+ "d31e602353776c408aafb74cbc85eff69255f9788faa184cbb957a9819d84a5d7eb006eb459d3ae8de9810454b8b2d8f1afbc655a8c9a013",
			hex(kx.computePrf(repeat(0xab, 48), "PRF Testvector".getBytes("US-ASCII"), repeat(0xcd, 64), 104)));
		// master secret = PRF(pre-master, "master secret", client random + server random) (as OpenSSL's TLS1-PRF gives it)
		byte[] preMaster = repeat(0x11, 48);
		preMaster[0] = 3;
		preMaster[1] = 1;
		assertEquals("4aabcb25504650e02fac76c35cca8d0375018f936a7d2f515b90b5830d9bbf30c4ee3c5f20057e718ae8d95a4b7e7a39",
			hex(kx.computePrf(preMaster, "master secret".getBytes("US-ASCII"), TlsConstants.concat(repeat(0x22, 32), repeat(0x33, 32)), 48)));
		assertEquals("client finished", new String(kx.getFinishedLabel(true), "US-ASCII"));

		kx.version = 0x0303;
		try
		{
			kx.computePrf(preMaster, new byte[0], new byte[1], 12);
			fail("TLS 1.2 PRF computed");
		}
		catch (ConnectionException e)
		{
			assertEquals("TLS 1.2 Not supported yet", e.getMessage());
		}
	}

	@Test
	public void rsaPreMasterSecretIsEncryptedForTheServerAndDecryptedByIt() throws Exception
	{
		byte[] p12 = keytool("server", "RSA");
		TlsKeyExchange client = new TlsKeyExchange();
		client.version = 0x0301;
		client.signingCertificate = new KeyStoreEntry(3, p12, "secret", "server");
		byte[] preMaster = repeat(0x42, 48);
		HandshakeOutputStream out = new HandshakeOutputStream();
		client.writeRsaEncryptedSecret(preMaster, out);
		byte[] message = out.toByteArray();
		assertEquals(message.length - 2, ((message[0] & 0xff) << 8) | (message[1] & 0xff));

		TlsKeyExchange server = new TlsKeyExchange();
		server.version = 0x0301;
		server.encryptionCertificate = new KeyStoreEntry(3, p12, "secret", "server");
		assertArrayEquals(preMaster, server.encryptWithPublicKey(java.util.Arrays.copyOfRange(message, 2, message.length)));

		// the server's signature over the MD5 and SHA-1 hashes checks with its certificate, and fails on another hash
		byte[] hash = repeat(7, 36);
		byte[] signature = server.generateSignature(hash);
		assertTrue(client.verifySignature(hash, signature));
		hash[0] = 8;
		assertFalse(client.verifySignature(hash, signature));
	}

	private static byte[] resource(String name) throws Exception
	{
		return Files.readAllBytes(new File(PkcsCmsTest.class.getResource("/cms/" + name).toURI()).toPath());
	}

	/** Decrypts the message given in pieces of 100 bytes; what comes out is collected in out. */
	private static void decrypt(byte[] message, KeyStoreEntry recipient, DecryptListener listener, final ByteArrayOutputStream out)
	{
		EnvelopedDecryptStream stream = new EnvelopedDecryptStream(listener, new DataOutputSink() {
			public void write(byte[] data, int offset, int length)
			{
				out.write(data, offset, length);
			}
		}, recipient, null, null);
		for (int i = 0; i < message.length; i += 100)
			stream.update(message, i, Math.min(100, message.length - i));
		stream.finish();
	}

	@Test
	public void envelopedDataIsDecryptedForItsRecipient() throws Exception
	{
		// made once with: openssl cms -encrypt -binary -aes128 -in msg.txt -outform DER -out enveloped.der cert.pem
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 60; i++)
			text.append("Line " + (10000 + i + "").substring(1) + " of the enveloped message.\n");
		final StringBuffer recipients = new StringBuffer();
		DecryptListener listener = new DecryptListener() {
			public void fireRecipientInfo(String issuer, String serialNumber, String algorithm)
			{
				recipients.append(issuer + ";" + algorithm);
			}

			public void fireError(int code, String description)
			{
				recipients.append("error " + code);
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decrypt(resource("enveloped.der"), new KeyStoreEntry(3, resource("recipient.p12"), "secret", "Recipient"), listener, out);
		assertEquals(text.toString(), out.toString("US-ASCII"));
		assertEquals("O=Acme, CN=Recipient;2.16.840.1.101.3.4.1.2", recipients.toString());
	}

	@Test
	public void envelopedDataRefusesAnotherCertificateAndOtherContent() throws Exception
	{
		final StringBuffer errors = new StringBuffer();
		DecryptListener listener = new DecryptListener() {
			public void fireRecipientInfo(String issuer, String serialNumber, String algorithm)
			{
			}

			public void fireError(int code, String description)
			{
				errors.append(code);
			}
		};
		try
		{
			decrypt(resource("enveloped.der"), new KeyStoreEntry(3, keytool("Other", "RSA"), "secret", "Other"), listener, new ByteArrayOutputStream());
			fail("decrypted for another certificate");
		}
		catch (DecryptException e)
		{
			assertEquals(192, e.getCode());
			assertTrue(e.getMessage(), e.getMessage().indexOf("This certificate cannot be used to decrypt this message") > 0);
		}
		assertEquals("201", errors.toString());

		// a message cut short
		try
		{
			decrypt(java.util.Arrays.copyOf(resource("enveloped.der"), 2000), new KeyStoreEntry(3, resource("recipient.p12"), "secret", "Recipient"), listener, new ByteArrayOutputStream());
			fail("a cut message decrypted");
		}
		catch (DecryptException e)
		{
			assertEquals(447, e.getCode());
		}
	}

	/** A body read as the signing stream's source, hashed with SHA-256 as it is read. */
	private static ContentSource source(final byte[] body) throws Exception
	{
		final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		return new ContentSource() {
			int position = 0;

			public int read(byte[] buffer)
			{
				int n = Math.min(buffer.length, body.length - position);
				if (n <= 0)
					return -1;
				System.arraycopy(body, position, buffer, 0, n);
				sha256.update(body, position, n);
				position += n;
				return n;
			}

			public int available()
			{
				return body.length - position;
			}

			public void close()
			{
			}

			public byte[] getDigest()
			{
				return sha256.digest();
			}
		};
	}

	@Test
	public void signedMimeCarriesADetachedSignatureTheJdkVerifies() throws Exception
	{
		byte[] body = "Content-Type: text/plain\r\n\r\nSigned words.\r\n".getBytes("US-ASCII");
		KeyStoreEntry signer = new KeyStoreEntry(3, keytool("Signer", "RSA"), "secret", "Signer");
		SignedMimeStream stream = new SignedMimeStream(source(body), "b1", false, true, true, false, 4, signer, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		for (int n; (n = stream.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		String mime = out.toString("US-ASCII");
		String head = "--b1\r\n" + new String(body, "US-ASCII") + "\r\n--b1\r\nContent-Type: application/pkcs7-signature;";
		assertTrue(mime, mime.startsWith(head));
		assertTrue(mime, mime.endsWith("\r\n--b1--\r\n"));
		String base64 = mime.substring(mime.indexOf("\r\n\r\n", head.length()) + 4, mime.length() - "--b1--\r\n".length());

		// read back as PKCS#7 signed data: one certificate, the signer's
		ContentInfo p7 = new ContentInfo();
		p7.decode(java.util.Base64.getMimeDecoder().decode(base64.trim()));
		assertEquals("1.2.840.113549.1.7.2", p7.contentType.oid);
		EnvelopedContent signedData = (EnvelopedContent)p7.content;
		assertEquals(1, signedData.optionOne.getCount());
		assertArrayEquals(signer.getEncoded(), signedData.optionOne.getItem(0).getBytes());

		// the signed attributes hold the body's digest, and their signature checks with the certificate
		DerNode signerInfo = new DerNode(signedData.trailerPart.value).get(0);
		DerNode attributes = signerInfo.get(3);
		assertEquals(0xA0, attributes.tag);
		byte[] signedBytes = attributes.encoded.clone();
		signedBytes[0] = 0x31;
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(body), attributes.get(2).get(1).get(0).content);
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(signer.getX509Certificate());
		jdk.update(signedBytes);
		assertTrue(jdk.verify(signerInfo.get(5).content));
	}

	@Test
	public void signedDataListsItsCertificatesAndKeepsItsCrls() throws Exception
	{
		String pem = new String(Files.readAllBytes(new File("src/test/resources/certs/chain.p7b").toPath()), "US-ASCII");
		ContentInfo p7 = new ContentInfo();
		p7.decode(java.util.Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z0-9 ]*-----", "")));
		EnvelopedContent signedData = (EnvelopedContent)p7.content;
		assertEquals(2, signedData.optionOne.getCount());
		assertFalse(signedData.optionTwo.isPresent());

		// crls [1] are kept whole and written back
		signedData.optionTwo.setPresent(true);
		signedData.optionTwo.value = new byte[] { 0x30, 0x00 };
		ContentInfo copy = new ContentInfo();
		copy.decode(p7.getBytes());
		EnvelopedContent read = (EnvelopedContent)copy.content;
		assertEquals(2, read.optionOne.getCount());
		assertTrue(read.optionTwo.isPresent());
		assertEquals(0xA1, read.optionTwo.tag);
		assertArrayEquals(new byte[] { 0x30, 0x00 }, read.optionTwo.value);
	}
}
