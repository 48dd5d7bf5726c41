package AlriNor;

/**
 * SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING };
 * the key is read into RsaKeyParams or DsaKeyParams.
 */
class SubjectKeyInfo
{
	public AlgorithmId algorithm;
	public BaseBlock key;
	private byte[] encoded;

	public SubjectKeyInfo(DerNode info)
	{
		encoded = info.encoded;
		algorithm = new AlgorithmId(info.get(0));
		byte[] bits = info.get(1).content;
		byte[] keyData = ByteUtil.copyOf(bits, 1, bits.length - 1);
		if (algorithm.oid.id.equals("1.2.840.113549.1.1.1"))
		{
			key = new RsaKeyParams(new DerNode(keyData).get(0));
		}
		else if (algorithm.oid.id.equals("1.2.840.10040.4.1"))
		{
			key = new DsaKeyParams();
			key.content = new DerNode(keyData).get(0).content;
		}
		else
		{
			key = new BaseBlock();
			key.content = keyData;
		}
	}

	public byte[] encode()
	{
		return encoded;
	}
}
