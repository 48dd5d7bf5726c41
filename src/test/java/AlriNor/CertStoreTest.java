package AlriNor;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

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
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "me",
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

	@Test
	public void pkcs12StoreListsOpensAndExports() throws Exception
	{
		File p12 = keytool("a.p12", "PKCS12", "CN=Test One, O=Acme");
		X509Certificate jdk = (X509Certificate)open(p12, "PKCS12", "secret").getCertificate("me");
		byte[] bytes = Files.readAllBytes(p12.toPath());

		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(3);
		manager.setStoreBytes(bytes);
		manager.setStorePath("secret");
		String list = manager.listCertificates();
		assertEquals("CN=Test One, O=Acme\tCN=Test One, O=Acme\t" + jdk.getSerialNumber().toString(16).toUpperCase() + "\ttrue",
			list.trim());

		KeyStoreEntry cert = new KeyStoreEntry(3, bytes, "secret", "Test One");
		assertEquals("CN=Test One, O=Acme", cert.getSubject());
		assertEquals(jdk.getSerialNumber().toString(16).toUpperCase(), cert.getSerialNumber());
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
	public void jksStoreRefusesAWrongPassword() throws Exception
	{
		File jks = keytool("a.jks", "JKS", "CN=Java Store");
		CertStoreAction manager = new CertStoreAction(null, new Object());
		manager.setStoreType(4);
		manager.setStoreBytes(ByteUtil.toBytes(jks.getPath()));
		manager.setStorePath("secret");
		assertTrue(manager.listCertificates().startsWith("CN=Java Store\tCN=Java Store\t"));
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
		manager.createCertificate("CN=Made Here, O=Acme", 7);
		assertEquals("CN=Made Here, O=Acme", manager.getCertificate().getSubject());

		X509Certificate cert = (X509Certificate)open(p12, "PKCS12", "secret").getCertificate("CN=Made Here, O=Acme");
		cert.verify(cert.getPublicKey());
		cert.checkValidity();
		assertEquals(7, cert.getSerialNumber().intValue());
		assertEquals("SHA256withRSA", cert.getSigAlgName());
	}
}
