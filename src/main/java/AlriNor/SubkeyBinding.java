package AlriNor;

import java.util.Vector;

/**
 * A subkey of a key with its binding signatures and revocations.
 */
class SubkeyBinding
{
	private PublicKeyPacket key;

	private PublicKeyPacket primaryKey;

	private Vector bindings = new Vector();

	private Vector revocations = new Vector();

	public PublicKeyPacket getKey()
	{
		return key;
	}

	public void setKey(PublicKeyPacket key)
	{
		this.key = key;
	}

	/**
	 * A new secret subkey from the key material, protected by the passphrase.
	 */
	public void setKey(SubkeyInfo info)
	{
		SecretKeyPacket secretKey = new SecretKeyPacket();
		secretKey.setTag(7);
		secretKey.setKeyMaterial(info.keyMaterial);
		secretKey.setAlgorithm(info.algorithm);
		secretKey.setCipherAlgorithm(info.cipherAlgorithm);
		secretKey.setPassphrase(info.passphrase);
		key = secretKey;
	}

	public void setPrimaryKey(PublicKeyPacket primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	public void addBindingSignature(Signature signature)
	{
		bindings.add(signature);
	}

	public void addRevocation(Signature signature)
	{
		revocations.add(signature);
	}

	public Vector getBindingSignatures()
	{
		return bindings;
	}

	public Vector getRevocations()
	{
		return revocations;
	}

	public boolean isRevoked()
	{
		return revocations.size() > 0;
	}

	public void collectSignatures(Vector packets)
	{
		packets.addAll(bindings);
		packets.addAll(revocations);
	}

	public byte getAlgorithm()
	{
		return key.getAlgorithm();
	}

	public String getFingerprint()
	{
		TextBuffer2 fingerprint = new TextBuffer2();
		TextBuffer2 text = new TextBuffer2();
		key.getFingerprint(fingerprint);
		PgpUtil.toHex(fingerprint.getBytes(), fingerprint.length(), text);
		return text.getText();
	}

	public String getKeyId()
	{
		TextBuffer2 keyId = new TextBuffer2();
		TextBuffer2 text = new TextBuffer2();
		key.getKeyId(keyId);
		PgpUtil.toHex(keyId.getBytes(), keyId.length(), text);
		return text.getText();
	}

	private Signature latest()
	{
		Signature last = null;
		for (int i = 0; i < bindings.size(); i++)
		{
			Signature signature = (Signature) bindings.get(i);
			if (last == null || signature.getCreationTime() >= last.getCreationTime())
				last = signature;
		}
		return last;
	}

	public boolean hasKeyFlags()
	{
		return latest() != null && latest().getKeyFlags() >= 0;
	}

	public int getKeyFlags()
	{
		return hasKeyFlags() ? latest().getKeyFlags() : 0;
	}

	/**
	 * A new binding signature with the subkey's expiry, its flags kept.
	 */
	public void updateExpiration(SecretKeyPacket secretKey, String passphrase, int expireDays)
	{
		Signature signature = new Signature();
		signature.setType(24);
		signature.setParsedType(24);
		signature.setKeyFlags(hasKeyFlags() ? getKeyFlags() : -1);
		signature.setHashAlgorithm((byte) 8);
		signature.setExpireDays(expireDays);
		signature.sign(secretKey, primaryKey != null ? primaryKey : secretKey, passphrase, key);
		addBindingSignature(signature);
	}

	/**
	 * Copies the subkey and its signatures; asPublic copies a secret subkey as a public one.
	 */
	public void copyTo(SubkeyBinding target, boolean asPublic)
	{
		if (asPublic)
		{
			target.key = new PublicKeyPacket();
			target.key.setTag(14);
			target.key.load(key.getData(), key.getDataLength());
		}
		else
			target.key = key;
		target.primaryKey = primaryKey;
		target.bindings = new Vector(bindings);
		target.revocations = new Vector(revocations);
	}

	// the target takes the signatures made here
	public void syncState(SubkeyBinding target)
	{
		target.bindings = new Vector(bindings);
		target.revocations = new Vector(revocations);
	}
}
