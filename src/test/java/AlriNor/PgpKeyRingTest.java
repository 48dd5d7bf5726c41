package AlriNor;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * OpenPGP key rings. The fixtures are a GnuPG 2.2 key (RSA 1024 sign/certify with an RSA 1024 encryption
 * subkey, passphrase "secret pass"): pgp-public.gpg from gpg --export, pgp-secret.gpg from
 * gpg --export-secret-keys. The expected ids are those gpg --with-colons -K printed. pgp-cast5.gpg: gpg 1.4.23
 * --s2k-cipher-algo CAST5 (RSA 1024 + RSA 1024, same passphrase); pgp-primary-uid.gpg: gpg 2.2 --export of an RSA 1024 key
 * after --quick-add-uid and --quick-set-primary-uid of its first user id.
 */
public class PgpKeyRingTest
{
	static final String FINGERPRINT = "39D305E5CA73B958A5EA06D3A29DD46B055DD75B";

	static final String SUBKEY_FINGERPRINT = "00D5721DB5B98E91FAB4894B941BC7E9CAFEC42F";

	static final String USER_ID = "Test Keyring <test@example.com>";

	static byte[] resource(String name) throws Exception
	{
		InputStream in = PgpKeyRingTest.class.getResourceAsStream("/" + name);
		return in.readAllBytes();
	}

	static PgpKeyRing read(byte[] data)
	{
		Vector keys = new Vector();
		PgpKeyRing.readKeys(data, data.length, keys, false, new ErrorListener());
		assertEquals(1, keys.size());
		return (PgpKeyRing) keys.get(0);
	}

	static String text(PgpKeyRing key, int what)
	{
		TextBuffer2 text = new TextBuffer2();
		if (what == 0)
			key.writeFingerprint(text);
		else if (what == 1)
			key.writeKeyId(text);
		else
			key.writeFirstUserId(text);
		return text.getText();
	}

	@Test
	public void readsGpgRingsAndUnlocksTheSecretKey() throws Exception
	{
		String[] files = { "pgp-public.gpg", "pgp-secret.gpg" };
		for (int i = 0; i < files.length; i++)
		{
			PgpKeyRing key = read(resource(files[i]));
			assertEquals(i == 1, key.hasSecretKey());
			assertEquals(FINGERPRINT, text(key, 0));
			assertEquals("A29DD46B055DD75B", text(key, 1));
			assertEquals(USER_ID, text(key, 2));
			assertEquals(1, key.getAlgorithmId());
			assertEquals(1024, key.getKeySize());
			SubkeyBinding subkey = (SubkeyBinding) key.getSubkeyBindings().get(0);
			assertEquals(SUBKEY_FINGERPRINT, subkey.getFingerprint());
			assertEquals("941BC7E9CAFEC42F", subkey.getKeyId());
			assertEquals(12, subkey.getKeyFlags());
			assertTrue(key.hasSubkey("941BC7E9CAFEC42F"));
			assertTrue(key.hasUserId("test@example.com"));
			// gpg's self-signature (SHA-512) and subkey binding verify
			UserIdBinding uid = (UserIdBinding) key.getUserIdBindings().get(0);
			assertTrue(key.verifyKeySignature(key, (Signature) uid.getSelfSignatures().get(0), uid.getUserIdPacket()));
			assertTrue(key.verifyKeySignature(key, (Signature) subkey.getBindingSignatures().get(0), subkey.getKey()));
		}
		PgpKeyRing secret = read(resource("pgp-secret.gpg"));
		try
		{
			secret.setPassphrase("wrong pass");
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(131, e.getCode());
		}
		secret.setPassphrase("secret pass");
		// gpg 1.4 protected keys with CAST5
		PgpKeyRing old = read(resource("pgp-cast5.gpg"));
		assertEquals("A913D1D502E72B7D8B8596027EB2F432B0AC36A8", text(old, 0));
		old.setPassphrase("secret pass");
		((SecretKeyPacket) ((SubkeyBinding) old.getSubkeyBindings().get(0)).getKey()).unlock("secret pass");
		// the first user id is flagged primary
		TextBuffer2 primary = new TextBuffer2();
		read(resource("pgp-primary-uid.gpg")).writePrimaryUserIds(primary);
		assertEquals("First Uid <first@example.com>", primary.getText());
	}

	@Test
	public void createsCertifiesRevokesAndWritesAKey() throws Exception
	{
		PgpKeyRing gpgKey = read(resource("pgp-secret.gpg"));
		// DSA with encryption usages gets an El Gamal subkey
		PgpKeyRing key = PgpKeyRing.createKey("Alice <alice@example.com>", "alice pass", 1 | 2 | 4 | 8, (byte) 8, (byte) 3, (byte) 17, 1024, 1024, 0, false);
		key.certifyUserId(key, "alice pass", (byte) 8, "Alice Work <alice@work.example>");
		key.certifyUserIds(gpgKey, "secret pass", (byte) 8, "alice@example.com");
		String subkeyId = ((SubkeyBinding) key.getSubkeyBindings().get(0)).getKeyId();
		key.revokeKey(key, "alice pass", subkeyId, (byte) 8, 3, "retired");
		TextBuffer2 ring = new TextBuffer2();
		PgpKeyRing.writeKey(key, ring);

		PgpKeyRing back = read(ring.getBytes());
		assertEquals(text(key, 0), text(back, 0));
		assertEquals(17, back.getAlgorithmId());
		assertEquals(2, back.getUserIdBindings().size());
		assertTrue(back.hasUserId("alice@work.example"));
		UserIdBinding uid = (UserIdBinding) back.getUserIdBindings().get(0);
		assertEquals(3, uid.getKeyFlags());
		assertTrue(back.verifyKeySignature(back, (Signature) uid.getSelfSignatures().get(0), uid.getUserIdPacket()));
		Signature certification = (Signature) uid.getCertifications().get(0);
		assertTrue(back.verifyKeySignature(gpgKey, certification, uid.getUserIdPacket()));
		assertFalse(back.verifyKeySignature(gpgKey, certification, ((UserIdBinding) back.getUserIdBindings().get(1)).getUserIdPacket()));
		SubkeyBinding subkey = (SubkeyBinding) back.getSubkeyBindings().get(0);
		assertEquals(16, subkey.getAlgorithm());
		assertEquals(12, subkey.getKeyFlags());
		assertTrue(subkey.isRevoked());
		assertTrue(back.verifyKeySignature(back, (Signature) subkey.getBindingSignatures().get(0), subkey.getKey()));
		assertTrue(back.verifyKeySignature(back, (Signature) subkey.getRevocations().get(0), subkey.getKey()));
		back.setPassphrase("alice pass");
		// the subkey is protected with the cipher given too: 254, then its id, after the public part
		byte[] body = ((SecretKeyPacket) subkey.getKey()).getData();
		PublicKeyPacket subkeyPublic = new PublicKeyPacket();
		subkeyPublic.load(body, body.length);
		assertEquals(3, body[subkeyPublic.getBodyLength() + 1]);
		((SecretKeyPacket) subkey.getKey()).unlock("alice pass");
		// IDEA, Blowfish and Twofish
		for (int cipher : new int[] { 1, 4, 10 })
		{
			TextBuffer2 written = new TextBuffer2();
			PgpKeyRing.writeKey(PgpKeyRing.createKey("Bob <bob@example.com>", "bob pass", 3, (byte) 8, (byte) cipher, (byte) 1, 1024, 0, 0, false), written);
			read(written.getBytes()).setPassphrase("bob pass");
		}
	}

	@Test
	public void aRevokedKeyNoLongerSigns() throws Exception
	{
		PgpKeyRing key = read(resource("pgp-secret.gpg"));
		key.revokeKey(key, "secret pass", FINGERPRINT, (byte) 8, 2, "compromised");
		assertTrue(key.isRevoked());
		assertEquals(2, key.getRevocationClass());
		TextBuffer2 reason = new TextBuffer2();
		key.writeRevocationReason(reason);
		assertEquals("compromised", reason.getText());
		try
		{
			key.certifyUserId(key, "secret pass", (byte) 8, "Other <other@example.com>");
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(139, e.getCode());
		}
	}

	@Test
	public void aRingWithoutUserIdIsRefusedOrReported() throws Exception
	{
		byte[] data = resource("pgp-public.gpg");
		// the primary key packet alone: an old format header with a one byte length
		int length = 2 + (data[1] & 0xFF);
		byte[] keyOnly = ByteUtil.copyRange(data, 0, length);
		try
		{
			PgpKeyRing.readKeys(keyOnly, keyOnly.length, new Vector(), false, new ErrorListener());
			fail();
		}
		catch (CryptoException e)
		{
			assertEquals(117, e.getCode());
		}
		ErrorListener errors = new ErrorListener();
		Vector keys = new Vector();
		PgpKeyRing.readKeys(keyOnly, keyOnly.length, keys, true, errors);
		assertEquals(0, keys.size());
		assertEquals("Failed to load key. Invalid key data. Key Id: A29DD46B055DD75B", errors.get(0));
	}
}
