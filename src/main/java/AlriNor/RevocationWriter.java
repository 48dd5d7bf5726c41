package AlriNor;

/**
 * A one-pass signature packet (tag 4, RFC 4880 5.4): the signature type, hash and key algorithms and
 * the key id of the signature that follows the signed data.
 */
class RevocationWriter extends Packet
{
	private int signatureType;

	private byte hashAlgorithm;

	private byte keyAlgorithm;

	private byte[] keyId = new byte[8];

	private boolean nested;

	public RevocationWriter()
	{
		setTag(4);
	}

	public void setSignatureType(int signatureType)
	{
		this.signatureType = signatureType;
	}

	public void setHashAlgorithm(byte hashAlgorithm)
	{
		this.hashAlgorithm = hashAlgorithm;
	}

	public void setKeyAlgorithm(byte keyAlgorithm)
	{
		this.keyAlgorithm = keyAlgorithm;
	}

	public void setKeyId(byte[] keyId, int count)
	{
		this.keyId = ByteUtil.copyRange(keyId, 0, count);
	}

	@Override
	protected void parseBody() throws CryptoException
	{
		if (readNumber(1) != 3)
			throw new CryptoException(108, "Unknown one-pass signature version.");
		signatureType = readNumber(1);
		hashAlgorithm = (byte) readNumber(1);
		keyAlgorithm = (byte) readNumber(1);
		TextBuffer2 id = new TextBuffer2();
		readBody(id, 8);
		keyId = id.getBytes();
		nested = readNumber(1) == 0;
	}

	@Override
	protected void encodeBody(TextBuffer2 packet) throws CryptoException
	{
		writeNumber(packet, 3, 1);
		writeNumber(packet, signatureType, 1);
		writeNumber(packet, hashAlgorithm, 1);
		writeNumber(packet, keyAlgorithm, 1);
		packet.append(keyId, 8);
		writeNumber(packet, nested ? 0 : 1, 1);
	}
}
