package AlriNor;

import java.math.BigInteger;
import java.util.Vector;

/**
 * A signature packet (tag 2, RFC 4880 5.2): read (versions 3 and 4) and written back as it was, or made
 * (version 4) over a document digest, a key and user id, a key and subkey, or a key alone, and verified.
 */
class Signature extends Packet
{
	private int version = 4;

	private int type;

	private int parsedType;

	private byte keyAlgorithm = 1;

	private byte hashAlgorithm = 2;

	private long creationTime;

	private byte[] issuer = new byte[8];

	private TextBuffer2 hashedArea = new TextBuffer2();

	private TextBuffer2 unhashedArea = new TextBuffer2();

	private byte[] left16 = new byte[2];

	private Vector values = new Vector();

	// what a new signature states in its subpackets
	private int keyFlags = -1;

	private int expireDays;

	private int revocationReason = -1;

	private String revocationText = "";

	private byte[] revokerFingerprint;

	private boolean sensitive;

	private boolean critical;

	public Signature()
	{
		setTag(2);
	}

	public int getType()
	{
		ensureParsed();
		return parsedType;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setParsedType(int type)
	{
		parsedType = type;
	}

	public void setKeyAlgorithm(byte keyAlgorithm)
	{
		this.keyAlgorithm = keyAlgorithm;
	}

	public void setHashAlgorithm(byte hashAlgorithm)
	{
		this.hashAlgorithm = hashAlgorithm;
	}

	public void setKeyFlags(int keyFlags)
	{
		this.keyFlags = keyFlags;
	}

	public void setExpireDays(int expireDays)
	{
		this.expireDays = expireDays;
	}

	public void setRevocationReason(int reason)
	{
		revocationReason = reason;
	}

	public void setRevocationText(String text)
	{
		revocationText = text == null ? "" : text;
	}

	public void setRevokerFingerprint(byte[] fingerprint, int count)
	{
		revokerFingerprint = ByteUtil.copyRange(fingerprint, 0, count);
	}

	public void setSensitive(boolean sensitive)
	{
		this.sensitive = sensitive;
	}

	public void setCritical(boolean critical)
	{
		this.critical = critical;
	}

	public long getCreationTime()
	{
		ensureParsed();
		return creationTime;
	}

	public byte[] getIssuerKeyId()
	{
		ensureParsed();
		return issuer;
	}

	/**
	 * The data of the first subpacket of the type, hashed or not, or null.
	 */
	byte[] findSubpacket(int subtype)
	{
		ensureParsed();
		byte[] found = findSubpacket(hashedArea, subtype);
		return found != null ? found : findSubpacket(unhashedArea, subtype);
	}

	// the key flags, -1 with none
	int getKeyFlags()
	{
		byte[] flags = findSubpacket(27);
		return flags == null || flags.length == 0 ? -1 : flags[0] & 0xFF;
	}

	// the days from the key's creation to its expiry, 0 for never
	int getKeyExpireDays()
	{
		byte[] time = findSubpacket(9);
		return time == null ? 0 : (int) (bytesToLong(time) / 86400);
	}

	boolean isPrimaryUserId()
	{
		byte[] primary = findSubpacket(25);
		return primary != null && primary.length > 0 && primary[0] != 0;
	}

	public void sign(SecretKeyPacket secretKey, String passphrase, DigestEngine digest) throws CryptoException
	{
		signDigest(secretKey, passphrase, digest);
	}

	public void sign(SecretKeyPacket secretKey, String passphrase, UserIdPacket userId) throws CryptoException
	{
		sign(secretKey, secretKey, passphrase, userId);
	}

	/**
	 * A subkey binding or revocation over the signing key and the key; else over the key alone.
	 */
	public void sign(SecretKeyPacket secretKey, String passphrase, PublicKeyPacket key) throws CryptoException
	{
		if (type == 24 || type == 25 || type == 40)
			sign(secretKey, secretKey, passphrase, key);
		else
			sign(secretKey, key, passphrase, (Packet) null);
	}

	public void sign(SecretKeyPacket secretKey, PublicKeyPacket primaryKey, String passphrase, UserIdPacket userId) throws CryptoException
	{
		sign(secretKey, primaryKey, passphrase, (Packet) userId);
	}

	public void sign(SecretKeyPacket secretKey, PublicKeyPacket primaryKey, String passphrase, PublicKeyPacket subkey) throws CryptoException
	{
		sign(secretKey, primaryKey, passphrase, subkey == primaryKey ? null : (Packet) subkey);
	}

	private void sign(SecretKeyPacket secretKey, PublicKeyPacket primaryKey, String passphrase, Packet signed) throws CryptoException
	{
		DigestEngine digest = PgpUtil.createDigest(hashAlgorithm);
		hashKey(digest, primaryKey);
		if (signed != null)
			hashPacket(digest, signed);
		signDigest(secretKey, passphrase, digest);
	}

	private void signDigest(SecretKeyPacket secretKey, String passphrase, DigestEngine digest) throws CryptoException
	{
		Object key = secretKey.decryptKey(passphrase);
		TextBuffer2 keyId = new TextBuffer2();
		secretKey.getKeyId(keyId);
		TextBuffer2 fingerprint = new TextBuffer2();
		secretKey.getFingerprint(fingerprint);
		version = 4;
		parsedType = type;
		keyAlgorithm = secretKey.getAlgorithm();
		creationTime = PgpUtil.currentTime();
		issuer = keyId.getBytes();
		hashedArea.clear();
		writeSubpacket(hashedArea, 2, false, ByteUtil.toBytes(creationTime, 4));
		if (expireDays > 0)
			writeSubpacket(hashedArea, 9, false, ByteUtil.toBytes((long) expireDays * 86400, 4));
		if (keyFlags >= 0 && (type == 24 || (type >= 16 && type <= 19) || type == 31))
			writeSubpacket(hashedArea, 27, false, new byte[] { (byte) keyFlags });
		if (revokerFingerprint != null)
		{
			TextBuffer2 revoker = new TextBuffer2();
			revoker.append((byte) (0x80 | (sensitive ? 0x40 : 0)));
			revoker.append(keyAlgorithm);
			revoker.append(revokerFingerprint);
			writeSubpacket(hashedArea, 12, critical, revoker.getBytes());
		}
		if (revocationReason >= 0 && (type == 32 || type == 40 || type == 48))
		{
			TextBuffer2 reason = new TextBuffer2();
			reason.append((byte) revocationReason);
			reason.append(revocationText);
			writeSubpacket(hashedArea, 29, false, reason.getBytes());
		}
		TextBuffer2 issuerFingerprint = new TextBuffer2();
		issuerFingerprint.append((byte) 4);
		issuerFingerprint.append(fingerprint);
		writeSubpacket(hashedArea, 33, false, issuerFingerprint.getBytes());
		unhashedArea.clear();
		writeSubpacket(unhashedArea, 16, false, issuer);
		byte[] hash = finishHash(digest);
		left16 = ByteUtil.copyRange(hash, 0, 2);
		values.clear();
		if (key instanceof RsaParams)
		{
			RsaParams rsa = (RsaParams) key;
			BigInteger n = new BigInteger(1, rsa.modulus);
			BigInteger m = new BigInteger(1, encodeDigest(hash, rsa.modulus.length));
			values.add(unsigned(m.modPow(new BigInteger(1, rsa.privateExponent), n)));
		}
		else if (key instanceof DsaParams)
		{
			DsaParams dsa = (DsaParams) key;
			BigInteger[] rs = DsaEngine.signValues(new BigInteger(1, dsa.p), new BigInteger(1, dsa.q), new BigInteger(1, dsa.g),
				new BigInteger(1, dsa.x), hash);
			values.add(unsigned(rs[0]));
			values.add(unsigned(rs[1]));
		}
		else
			throw new CryptoException(109, "The key cannot sign: " + PgpUtil.algorithmName(keyAlgorithm));
		markModified();
	}

	/**
	 * Verifies the signature over the document digest.
	 */
	public boolean verify(PublicKeyPacket publicKey, DigestEngine digest) throws CryptoException
	{
		ensureParsed();
		return verifyHash(publicKey, finishHash(digest));
	}

	/**
	 * Verifies the signature over the primary key and the user id, user attribute or subkey packet.
	 */
	public boolean verify(PublicKeyPacket publicKey, PublicKeyPacket primaryKey, Packet signed) throws CryptoException
	{
		ensureParsed();
		DigestEngine digest = PgpUtil.createDigest(hashAlgorithm);
		hashKey(digest, primaryKey);
		if (signed != null && signed != primaryKey)
			hashPacket(digest, signed);
		return verifyHash(publicKey, finishHash(digest));
	}

	private boolean verifyHash(PublicKeyPacket publicKey, byte[] hash) throws CryptoException
	{
		if (hash[0] != left16[0] || hash[1] != left16[1])
			return false;
		Object key = publicKey.toKeyParams();
		if (key instanceof RsaParams && values.size() == 1)
		{
			RsaParams rsa = (RsaParams) key;
			BigInteger s = new BigInteger(1, (byte[]) values.get(0));
			BigInteger m = s.modPow(new BigInteger(1, rsa.exponent), new BigInteger(1, rsa.modulus));
			return m.equals(new BigInteger(1, encodeDigest(hash, rsa.modulus.length)));
		}
		if (key instanceof DsaParams && values.size() == 2)
		{
			DsaParams dsa = (DsaParams) key;
			return DsaEngine.verifyValues(new BigInteger(1, dsa.p), new BigInteger(1, dsa.q), new BigInteger(1, dsa.g),
				new BigInteger(1, dsa.y), hash, new BigInteger(1, (byte[]) values.get(0)), new BigInteger(1, (byte[]) values.get(1)));
		}
		return false;
	}

	// the hashed part of the signature and its trailer, then the digest value
	private byte[] finishHash(DigestEngine digest) throws CryptoException
	{
		TextBuffer2 trailer = new TextBuffer2();
		if (version == 4)
		{
			trailer.append((byte) 4);
			trailer.append((byte) type);
			trailer.append(keyAlgorithm);
			trailer.append(hashAlgorithm);
			writeNumber(trailer, hashedArea.length(), 2);
			trailer.append(hashedArea);
			int length = trailer.length();
			trailer.append((byte) 4);
			trailer.append((byte) 0xFF);
			writeNumber(trailer, length, 4);
		}
		else
		{
			trailer.append((byte) type);
			writeTime(trailer, creationTime);
		}
		PgpUtil.update(digest, trailer.getBytes(), trailer.length());
		return DigestFactory.finish(digest);
	}

	// a key as it is hashed: 0x99, the length, the public key body
	private void hashKey(DigestEngine digest, PublicKeyPacket key) throws CryptoException
	{
		PublicKeyPacket publicKey = new PublicKeyPacket();
		publicKey.load(key.getData(), key.getDataLength());
		byte[] body = publicKey.getData();
		TextBuffer2 header = new TextBuffer2();
		header.append((byte) 0x99);
		writeNumber(header, body.length, 2);
		PgpUtil.update(digest, header.getBytes(), header.length());
		PgpUtil.update(digest, body, body.length);
	}

	// a user id (0xB4) or user attribute (0xD1) with a four byte length (version 4), or a subkey
	private void hashPacket(DigestEngine digest, Packet packet) throws CryptoException
	{
		if (packet instanceof PublicKeyPacket)
		{
			hashKey(digest, (PublicKeyPacket) packet);
			return;
		}
		byte[] body = packet.getData();
		TextBuffer2 header = new TextBuffer2();
		if (version == 4)
		{
			header.append((byte) (packet.getTag() == 17 ? 0xD1 : 0xB4));
			writeNumber(header, body.length, 4);
		}
		PgpUtil.update(digest, header.getBytes(), header.length());
		PgpUtil.update(digest, body, body.length);
	}

	@Override
	protected void parseBody() throws CryptoException
	{
		version = readNumber(1);
		hashedArea.clear();
		unhashedArea.clear();
		values.clear();
		if (version == 3 || version == 2)
		{
			readNumber(1);
			type = readNumber(1);
			creationTime = readTime();
			TextBuffer2 id = new TextBuffer2();
			readBody(id, 8);
			issuer = id.getBytes();
			keyAlgorithm = (byte) readNumber(1);
			hashAlgorithm = (byte) readNumber(1);
		}
		else if (version == 4)
		{
			type = readNumber(1);
			keyAlgorithm = (byte) readNumber(1);
			hashAlgorithm = (byte) readNumber(1);
			readBody(hashedArea, readNumber(2));
			readBody(unhashedArea, readNumber(2));
			byte[] time = findSubpacket(hashedArea, 2);
			creationTime = time == null ? 0 : bytesToLong(time);
			byte[] id = findSubpacket(hashedArea, 16);
			if (id == null)
				id = findSubpacket(unhashedArea, 16);
			if (id == null)
			{
				id = findSubpacket(hashedArea, 33);
				if (id != null)
					id = ByteUtil.copyRange(id, id.length - 8, 8);
			}
			issuer = id == null ? new byte[8] : id;
		}
		else
			throw new CryptoException(108, "Unknown signature version " + version + ".");
		parsedType = type;
		TextBuffer2 bits = new TextBuffer2();
		readBody(bits, 2);
		left16 = bits.getBytes();
		TextBuffer2 rest = new TextBuffer2();
		readBody(rest, -1);
		values = SecretKeyPacket.readMpis(rest.getBytes(), 0, rest.length());
	}

	@Override
	protected void encodeBody(TextBuffer2 body) throws CryptoException
	{
		writeNumber(body, version, 1);
		if (version == 4)
		{
			writeNumber(body, type, 1);
			writeNumber(body, keyAlgorithm, 1);
			writeNumber(body, hashAlgorithm, 1);
			writeNumber(body, hashedArea.length(), 2);
			body.append(hashedArea);
			writeNumber(body, unhashedArea.length(), 2);
			body.append(unhashedArea);
		}
		else
		{
			writeNumber(body, 5, 1);
			writeNumber(body, type, 1);
			writeTime(body, creationTime);
			body.append(issuer, 8);
			writeNumber(body, keyAlgorithm, 1);
			writeNumber(body, hashAlgorithm, 1);
		}
		body.append(left16, 2);
		for (int i = 0; i < values.size(); i++)
		{
			byte[] value = (byte[]) values.get(i);
			writeMpi(body, value, value.length);
		}
	}

	// RFC 4880 5.2.3.1: a one, two or five byte length, the type (bit 7 critical), the data
	private void writeSubpacket(TextBuffer2 area, int subtype, boolean isCritical, byte[] data)
	{
		int length = data.length + 1;
		if (length < 192)
			writeNumber(area, length, 1);
		else if (length < 8384)
			writeNumber(area, length - 192 + 0xC000, 2);
		else
		{
			writeNumber(area, 255, 1);
			writeNumber(area, length, 4);
		}
		writeNumber(area, subtype | (isCritical ? 0x80 : 0), 1);
		area.append(data);
	}

	private static byte[] findSubpacket(TextBuffer2 area, int subtype)
	{
		byte[] bytes = area.getBytes();
		int offset = 0;
		while (offset < bytes.length)
		{
			int o = bytes[offset++] & 0xFF;
			int length;
			if (o < 192)
				length = o;
			else if (o < 255)
				length = ((o - 192) << 8) + (bytes[offset++] & 0xFF) + 192;
			else
			{
				length = (int) bytesToLong(ByteUtil.copyRange(bytes, offset, 4));
				offset += 4;
			}
			if (length < 1 || offset + length > bytes.length)
				break;
			if ((bytes[offset] & 0x7F) == subtype)
				return ByteUtil.copyRange(bytes, offset + 1, length - 1);
			offset += length;
		}
		return null;
	}

	private static long bytesToLong(byte[] bytes)
	{
		long value = 0;
		for (int i = 0; i < bytes.length && i < 8; i++)
			value = (value << 8) | (bytes[i] & 0xFF);
		return value;
	}

	private static byte[] unsigned(BigInteger value)
	{
		byte[] bytes = value.toByteArray();
		return bytes[0] == 0 && bytes.length > 1 ? ByteUtil.copyRange(bytes, 1, bytes.length - 1) : bytes;
	}

	// EMSA-PKCS1-v1_5 (RFC 4880 5.2.2): 00 01 FF.. 00, the DigestInfo prefix and the hash
	private byte[] encodeDigest(byte[] hash, int modulusLength) throws CryptoException
	{
		String prefix;
		switch (hashAlgorithm)
		{
			case 1: prefix = "3020300C06082A864886F70D020505000410"; break;
			case 2: prefix = "3021300906052B0E03021A05000414"; break;
			case 8: prefix = "3031300D060960864801650304020105000420"; break;
			case 9: prefix = "3041300D060960864801650304020205000430"; break;
			case 10: prefix = "3051300D060960864801650304020305000440"; break;
			case 11: prefix = "302D300D06096086480165030402040500041C"; break;
			default: throw new CryptoException(130, "Hash algorithm " + hashAlgorithm + " is not supported.");
		}
		TextBuffer2 info = new TextBuffer2();
		PgpUtil.fromHex(prefix, info);
		info.append(hash);
		int k = modulusLength;
		byte[] em = new byte[k];
		em[1] = 1;
		for (int i = 2; i < k - info.length() - 1; i++)
			em[i] = (byte) 0xFF;
		System.arraycopy(info.getBytes(), 0, em, k - info.length(), info.length());
		return em;
	}
}
