package AlriNor;

/**
 * A signature on the key itself (a revocation, or a direct key signature naming a revoker) with the
 * key it is on.
 */
class SignaturePacket implements Cloneable
{
	private Signature signature;

	private PublicKeyPacket primaryKey;

	private int state;

	public void setSignature(PublicKeyPacket primaryKey, Signature signature)
	{
		this.primaryKey = primaryKey;
		this.signature = signature;
	}

	public Signature getSignature()
	{
		return signature;
	}

	public void setPrimaryKey(PublicKeyPacket primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	// 0 read, 2 made here
	public void setState(int state)
	{
		this.state = state;
	}

	public String getIssuerKeyId()
	{
		TextBuffer2 text = new TextBuffer2();
		PgpUtil.toHex(signature.getIssuerKeyId(), 8, text);
		return text.getText();
	}

	public boolean isRevocation()
	{
		return signature.getType() == 32;
	}

	/**
	 * The reason of a revocation (RFC 4880 5.2.3.23): 0 none, 1 superseded, 2 compromised, 3 retired.
	 */
	public int getRevocationClass()
	{
		byte[] reason = signature.findSubpacket(29);
		return reason == null || reason.length == 0 ? 0 : reason[0] & 0xFF;
	}

	public void writeReason(TextBuffer2 text)
	{
		byte[] reason = signature.findSubpacket(29);
		if (reason != null && reason.length > 1)
			text.append(ByteUtil.copyRange(reason, 1, reason.length - 1));
	}

	/**
	 * The fingerprint, in hex, of the revocation key the signature names; empty with none.
	 */
	public String getRevoker()
	{
		TextBuffer2 text = new TextBuffer2();
		byte[] revoker = signature.findSubpacket(12);
		if (revoker != null && revoker.length > 2)
			PgpUtil.toHex(ByteUtil.copyRange(revoker, 2, revoker.length - 2), revoker.length - 2, text);
		return text.getText();
	}

	// a time before the signature was made
	public boolean isValidAt(long time)
	{
		return time < signature.getCreationTime();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
