package AlriNor;

import java.util.Vector;

/**
 * A user id of a key with its self-signatures and the certifications of other keys.
 */
class UserIdBinding implements Cloneable
{
	private UserIdPacket userIdPacket;

	private PublicKeyPacket primaryKey;

	private Vector selfSignatures = new Vector();

	private Vector certifications = new Vector();

	private Vector states = new Vector();

	public UserIdPacket getUserIdPacket()
	{
		return userIdPacket;
	}

	public void setUserIdPacket(UserIdPacket userIdPacket)
	{
		this.userIdPacket = userIdPacket;
	}

	public void setPrimaryKey(PublicKeyPacket primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	public String getUserId()
	{
		return userIdPacket.getUserId();
	}

	// state 0 read, 2 made here
	public void addSelfSignature(Signature signature, int state)
	{
		selfSignatures.add(signature);
		states.add(Integer.valueOf(state));
	}

	public void addCertification(Signature signature, int state)
	{
		certifications.add(signature);
		states.add(Integer.valueOf(state));
	}

	public Vector getCertifications()
	{
		return certifications;
	}

	public Vector getSelfSignatures()
	{
		return selfSignatures;
	}

	public void collectSignatures(Vector packets)
	{
		packets.addAll(selfSignatures);
		packets.addAll(certifications);
	}

	private Signature latest()
	{
		Signature last = null;
		for (int i = 0; i < selfSignatures.size(); i++)
		{
			Signature signature = (Signature) selfSignatures.get(i);
			if (last == null || signature.getCreationTime() >= last.getCreationTime())
				last = signature;
		}
		return last;
	}

	public int getExpireDays()
	{
		return latest() == null ? 0 : latest().getKeyExpireDays();
	}

	public boolean hasKeyFlags()
	{
		return latest() != null && latest().getKeyFlags() >= 0;
	}

	public int getKeyFlags()
	{
		return hasKeyFlags() ? latest().getKeyFlags() : 0;
	}

	public int getSignatureType()
	{
		return latest() == null ? 0 : latest().getType();
	}

	/**
	 * The primary user id flag first, then the newer self-signature.
	 */
	public boolean isPreferredOver(UserIdBinding other)
	{
		boolean primary = latest() != null && latest().isPrimaryUserId();
		boolean otherPrimary = other.latest() != null && other.latest().isPrimaryUserId();
		if (primary != otherPrimary)
			return primary;
		long time = latest() == null ? 0 : latest().getCreationTime();
		return time > (other.latest() == null ? 0 : other.latest().getCreationTime());
	}

	/**
	 * A new self-signature with the key's expiry, its flags kept.
	 */
	public void updateExpiration(SecretKeyPacket secretKey, String passphrase, int expireDays)
	{
		Signature signature = new Signature();
		signature.setType(19);
		signature.setParsedType(19);
		signature.setKeyFlags(hasKeyFlags() ? getKeyFlags() : -1);
		signature.setHashAlgorithm((byte) 8);
		signature.setExpireDays(expireDays);
		signature.sign(secretKey, primaryKey != null ? primaryKey : secretKey, passphrase, userIdPacket);
		addSelfSignature(signature, 2);
	}

	public void writeUserId(TextBuffer2 text)
	{
		text.append(getUserId());
	}

	// the key ids of the self-signatures' issuers
	public void writeBindings(TextBuffer2 text)
	{
		writeIssuers(selfSignatures, text);
	}

	// the key ids of the certifying keys
	public void writeSignatures(TextBuffer2 text)
	{
		writeIssuers(certifications, text);
	}

	static void writeIssuers(Vector signatures, TextBuffer2 text)
	{
		for (int i = 0; i < signatures.size(); i++)
		{
			if (text.length() > 0)
				text.append(", ");
			PgpUtil.toHex(((Signature) signatures.get(i)).getIssuerKeyId(), 8, text);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		UserIdBinding copy = (UserIdBinding) super.clone();
		copy.selfSignatures = new Vector(selfSignatures);
		copy.certifications = new Vector(certifications);
		copy.states = new Vector(states);
		return copy;
	}
}
