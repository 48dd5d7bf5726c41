package AlriNor;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The certificate manager (CertStoreAction) and the certificate object (KeyStoreEntry) over its stores.
 */
public class CertStoreTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Makes a key pair and its self-signed certificate with the JDK's keytool. */
	private File keytool(String name, String type, String dname) throws Exception
	{
		File store = new File(tmp.getRoot(), name);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", name,
			"-keyalg", "RSA", "-keysize", "2048", "-dname", dname, "-validity", "30", "-storetype", type,
			"-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
		assertEquals(0, p.waitFor());
		return store;
	}

	private static KeyStore open(File file, String type, String password) throws Exception
	{
		KeyStore ks = KeyStore.getInstance(type);
		FileInputStream in = new FileInputStream(file);
		ks.load(in, password.toCharArray());
		in.close();
		return ks;
	}

	private static String hex(byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++)
			sb.append(String.format("%02X", data[i] & 255));
		return sb.toString();
	}

	private static byte[] resource(String name) throws Exception
	{
		return Files.readAllBytes(new File("src/test/resources/certs/" + name).toPath());
	}

	private static X509Certificate jdkCertificate() throws Exception
	{
		return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream("src/test/resources/certs/cert.der"));
	}

	@Test
	public void pemCertificateWithItsKeyListedAndOpened() throws Exception
	{
		X509Certificate jdk = jdkCertificate();
		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(6);
		manager.setStoreBytes(ByteUtil.toBytes("src/test/resources/certs/cert-key.pem"));
		assertEquals("CN=Pem Test, O=\"Acme, Inc\"\tCN=Pem Test, O=\"Acme, Inc\"\t0A1B\tfalse", manager.listCertificates().trim());

		KeyStoreEntry cert = new KeyStoreEntry(7, resource("cert-key.pem"), "", "Pem Test");
		assertEquals("CN=Pem Test, O=\"Acme, Inc\"", cert.getSubject());
		assertEquals(cert.getSubject(), cert.getIssuer());
		assertEquals("0A1B", cert.getSerialNumber());
		assertEquals(DateUtil2.formatDate(jdk.getNotAfter(), "dd-MMM-yyyy HH:mm:ss"), cert.getHandle().getNotAfter());
		assertEquals(hex(MessageDigest.getInstance("SHA-1").digest(jdk.getEncoded())), cert.getHandle().getSha1Thumbprint());
		assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(jdk.getEncoded())), cert.getThumbprintSha256());
		assertEquals("RSA", cert.getAlgorithm());
		assertEquals(1, cert.getKeyType());
		assertEquals(jdk, cert.getX509Certificate());
		assertEquals(((RSAPublicKey)jdk.getPublicKey()).getModulus(), ((RSAPrivateCrtKey)cert.getPrivateKey()).getModulus());
	}

	@Test
	public void encryptedPemKeysOpenWithTheirPassword() throws Exception
	{
		X509Certificate jdk = jdkCertificate();
		KeyStoreEntry cert = new KeyStoreEntry(7, resource("cert-key-des3.pem"), "secret", "*");
		assertEquals(((RSAPublicKey)jdk.getPublicKey()).getModulus(), ((RSAPrivateCrtKey)cert.getPrivateKey()).getModulus());

		KeyStoreEntry key = new KeyStoreEntry(7, resource("key-pbes2.pem"), "secret", "*");
		assertTrue(key.getSubject().startsWith("CN=pem_key_"));
		assertEquals(((RSAPublicKey)jdk.getPublicKey()).getModulus(), ((RSAPrivateCrtKey)key.getPrivateKey()).getModulus());
		key.getX509Certificate().verify(jdk.getPublicKey());

		String[] files = { "cert-key-des3.pem", "key-pbes2.pem" };
		for (int i = 0; i < files.length; i++)
		{
			try
			{
				new KeyStoreEntry(7, resource(files[i]), "wrong", "*");
				fail(files[i]);
			}
			catch (CryptoException e)
			{
				assertEquals(271, e.getCode());
				assertEquals("Cannot open certificate store: the password is incorrect.", e.getMessage());
			}
		}
	}

	@Test
	public void derCertificateSsh2AndXmlKeysOpen() throws Exception
	{
		X509Certificate jdk = jdkCertificate();
		KeyStoreEntry der = new KeyStoreEntry(resource("cert.der"));
		assertEquals("CN=Pem Test, O=\"Acme, Inc\"", der.getSubject());
		assertEquals(jdk.getPublicKey(), der.getPublicKey());
		assertEquals(der.getSubject(), new KeyStoreEntry("src/test/resources/certs/cert.der").getSubject());

		KeyStoreEntry ssh2 = new KeyStoreEntry(10, resource("ssh2.pub"), "", "*");
		KeyStoreEntry openssh = new KeyStoreEntry(10, resource("openssh.pub"), "", "*");
		assertEquals(1, ssh2.getKeyType());
		assertEquals(openssh.getPublicKey(), ssh2.getPublicKey());
		assertEquals(1024, ((RSAPublicKey)ssh2.getPublicKey()).getModulus().bitLength());

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPrivateCrtKey k = (RSAPrivateCrtKey)generator.generateKeyPair().getPrivate();
		Base64.Encoder b64 = Base64.getEncoder();
		String xml = "<RSAKeyValue><Modulus>" + b64.encodeToString(k.getModulus().toByteArray()) + "</Modulus><Exponent>"
			+ b64.encodeToString(k.getPublicExponent().toByteArray()) + "</Exponent><P>" + b64.encodeToString(k.getPrimeP().toByteArray())
			+ "</P><Q>" + b64.encodeToString(k.getPrimeQ().toByteArray()) + "</Q><D>" + b64.encodeToString(k.getPrivateExponent().toByteArray())
			+ "</D></RSAKeyValue>";
		KeyStoreEntry fromXml = new KeyStoreEntry(17, ByteUtil.toBytes(xml), "", "*");
		assertEquals(k, fromXml.getPrivateKey());
		assertEquals(k.getModulus(), ((RSAPublicKey)fromXml.getX509Certificate().getPublicKey()).getModulus());

		String[] sshcom = { "rsa", "rsa-3des", "dsa", "dsa-3des" };
		for (int i = 0; i < sshcom.length; i++)
		{
			KeyStoreEntry key = new KeyStoreEntry(10, resource("sshcom-" + sshcom[i] + ".key"), i % 2 == 0 ? "" : "secret", "*");
			Signature signer = Signature.getInstance("SHA1with" + key.getPrivateKey().getAlgorithm());
			signer.initSign(key.getPrivateKey());
			byte[] signature = signer.sign();
			signer.initVerify(key.getPublicKey());
			assertTrue(sshcom[i], signer.verify(signature));
		}
	}

	@Test
	public void p7bStoreListsItsCertificatesAndChain() throws Exception
	{
		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(11);
		manager.setStoreBytes(ByteUtil.toBytes("src/test/resources/certs/chain.p7b"));
		assertEquals("CN=Leaf, O=Acme\tCN=Test CA\t77\tfalse" + SystemInfo.lineSeparator() + "CN=Test CA\tCN=Test CA\t01\tfalse"
			+ SystemInfo.lineSeparator(), manager.listCertificates());

		KeyStoreEntry leaf = new KeyStoreEntry(12, resource("chain.p7b"), "", "Leaf");
		assertEquals("CN=Test CA", leaf.getIssuer());
		assertEquals("77", leaf.getSerialNumber());
		assertEquals(2, leaf.getCertificateChain().length);
		leaf.getX509Certificate().verify(((X509Certificate)leaf.getCertificateChain()[1]).getPublicKey());
		assertFalse(leaf.isKeyValid());
	}

	@Test
	public void oneCertificateListedAlikeByPemPkcs12AndP7bStores() throws Exception
	{
		X509Certificate jdk = jdkCertificate();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setCertificateEntry("pem", jdk);
		java.io.ByteArrayOutputStream p12 = new java.io.ByteArrayOutputStream();
		ks.store(p12, "secret".toCharArray());
		byte[] p7b = CertificateFactory.getInstance("X.509").generateCertPath(java.util.Arrays.asList(jdk)).getEncoded("PKCS7");
		Object[][] stores = { { 7, resource("cert.pem"), "" }, { 3, p12.toByteArray(), "secret" }, { 12, p7b, "" } };
		for (int i = 0; i < stores.length; i++)
		{
			CertStoreAction manager = new CertStoreAction(null, new Object());
			manager.setStoreType((Integer)stores[i][0]);
			manager.setStoreBytes((byte[])stores[i][1]);
			manager.setStorePath((String)stores[i][2]);
			assertEquals("CN=Pem Test, O=\"Acme, Inc\"\tCN=Pem Test, O=\"Acme, Inc\"\t0A1B\tfalse", manager.listCertificates().trim());
		}
		Certificate set = new Certificate();
		set.setEncoded(resource("cert.der"));
		assertEquals("CN=Pem Test, O=\"Acme, Inc\" 0A1B", set.getSubject() + " " + set.getSerialNumber());
	}

	@Test
	public void pkcs12StoreListsOpensAndExports() throws Exception
	{
		File p12 = keytool("a.p12", "PKCS12", "CN=Test One, O=Acme");
		X509Certificate jdk = (X509Certificate)open(p12, "PKCS12", "secret").getCertificate("a.p12");
		byte[] bytes = Files.readAllBytes(p12.toPath());

		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(3);
		manager.setStoreBytes(bytes);
		manager.setStorePath("secret");
		String list = manager.listCertificates();
		assertEquals("O=Acme, CN=Test One\tO=Acme, CN=Test One\t" + hex(jdk.getSerialNumber().toByteArray()) + "\ttrue",
			list.trim());

		KeyStoreEntry cert = new KeyStoreEntry(3, bytes, "secret", "Test One");
		assertEquals("O=Acme, CN=Test One", cert.getSubject());
		assertEquals(hex(jdk.getSerialNumber().toByteArray()), cert.getSerialNumber());
		assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(jdk.getEncoded())), cert.getThumbprintSha256());
		assertEquals(jdk.getNotAfter(), cert.getX509Certificate().getNotAfter());
		assertEquals(1, cert.getKeyType());
		assertTrue(cert.isKeyValid());
		assertEquals("RSA", cert.getPrivateKey().getAlgorithm());

		manager.setCertificate(cert);
		assertTrue(manager.listCertificateChain().startsWith("CN=Test One, O=Acme\t"));
		File der = new File(tmp.getRoot(), "a.cer");
		manager.exportCertificateToFile(der.getPath());
		assertArrayEquals(jdk.getEncoded(), Files.readAllBytes(der.toPath()));
		File out = new File(tmp.getRoot(), "out.p12");
		manager.exportCertificateToStore(out.getPath(), "other");
		KeyStore exported = open(out, "PKCS12", "other");
		assertEquals(jdk, exported.getCertificate(cert.getAlias()));
		assertTrue(exported.isKeyEntry(cert.getAlias()));
	}

	@Test
	public void jksStoreSavesACertificateAndRefusesAWrongPassword() throws Exception
	{
		File jks = keytool("a.jks", "JKS", "CN=Java Store");
		File p12 = keytool("b.p12", "PKCS12", "CN=Saved");
		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(4);
		manager.setStoreBytes(ByteUtil.toBytes(jks.getPath()));
		manager.setStorePath("secret");
		assertTrue(manager.listCertificates().startsWith("CN=Java Store\tCN=Java Store\t"));
		manager.saveCertificate(p12.getPath(), "secret", "Saved");
		KeyStore saved = open(jks, "JKS", "secret");
		assertEquals(2, saved.size());
		assertTrue(saved.isKeyEntry("b.p12"));
		manager.setStorePath("wrong");
		try
		{
			manager.listCertificates();
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(271, e.getCode());
			assertEquals("Cannot open certificate store: Keystore was tampered with, or password was incorrect", e.getMessage());
		}
	}

	@Test
	public void createsASelfSignedCertificateInAFileStore() throws Exception
	{
		File p12 = new File(tmp.getRoot(), "new.p12");
		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(2);
		manager.setStoreBytes(ByteUtil.toBytes(p12.getPath()));
		manager.setStorePath("secret");
		manager.setKeyLength(2048);
		manager.config("CertValidityTime=9000");
		manager.createCertificate("CN=Made Here, O=Acme", 7);
		assertEquals("O=Acme, CN=Made Here", manager.getCertificate().getSubject());

		X509Certificate cert = (X509Certificate)open(p12, "PKCS12", "secret").getCertificate("CN=Made Here, O=Acme");
		cert.verify(cert.getPublicKey());
		cert.checkValidity();
		assertEquals(7, cert.getSerialNumber().intValue());
		assertEquals("SHA256withRSA", cert.getSigAlgName());
		assertEquals(System.currentTimeMillis() + 9000 * 86400000L, cert.getNotAfter().getTime(), 86400000L);

		manager.deleteCertificate();
		assertFalse(open(p12, "PKCS12", "secret").containsAlias("CN=Made Here, O=Acme"));
	}

	@Test
	public void datesWithA12HourTimeNormalized() throws Exception
	{
		assertEquals("03/04/2020 13:05:06", DateUtil2.normalizeDateString("3/4/2020 01:05:06 PM"));
		assertEquals("03/04/2020 00:05:06", DateUtil2.normalizeDateString("03/04/2020 12:05:06 AM"));
		assertEquals("03/04/2020 13:05:06", DateUtil2.normalizeDateString("03/04/2020 13:05:06"));
	}

	@Test
	public void settingsAndWhatJavaRefuses() throws Exception
	{
		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.config("CertValidityTime=10");
		assertEquals("10", manager.config("CertValidityTime"));
		manager.setCertificate(new KeyStoreEntry(resource("cert.der")));
		assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(resource("cert.der"))), manager.config("CertThumbprintSHA256"));
		manager.config("CertUsage=Digital Signatures, Certificate Signing");
		assertEquals("132", manager.config("CertUsageFlags"));
		manager.config("SubjectAltNames=a.example,b.example");
		assertEquals("a.example,b.example", manager.config("SubjectAltNames"));
		calendar.CalendarComponent calendar = new calendar.CalendarComponent();
		calendar.setSslCertExtendedKeyUsage("1.3.6.1.5.5.7.3.1");
		assertEquals("1.3.6.1.5.5.7.3.1", calendar.getSslCertExtendedKeyUsage());
		assertFalse(manager.getCertificate().isKeyIncluded());

		ConfigurableBase.restrictedMode = true;
		try
		{
			manager.createCertificate("CN=Nobody", 1);
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals("CreateCertificate is not available in Java.", e.getMessage());
		}
		finally
		{
			ConfigurableBase.restrictedMode = false;
		}
	}
}
